/*
 * Mutable holder for reader-configuration values with plain getters and setters and no validation;
 * unset chars read as the null character, ints as 0 and data as null.
 */
package unnamed;

public class ReaderConfig {


    //配置读卡器类型获取到的信息
    private char sourceType;
    private char readerType;
    /**
     * length is stored apart from data; setData does not update it, so the two agree only if
     * callers set both.
     */
    private int length;
    private String data;
    private int status;


    public int getStatus()
    {
        return status;
    }

    public void setSourceType(char sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(String data) {
        this.data = data;
    }

    public char getSourceType()
    {
        return sourceType;
    }

    public void setReaderType(char readerType) {
        this.readerType = readerType;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public char getReaderType()
    {
        return readerType;
    }

    public int getLength()
    {
        return length;
    }

    public String getData()
    {
        return data;
    }


}
