/*
 * Shows a six-digit password pad whose ten digit buttons get a freshly shuffled set of labels each
 * time the screen is created. init finds the views, hides the six dots, makes this activity the
 * click listener, then writes each shuffled digit both as a button's text and as its tag. onClick
 * parses the clicked view's tag, so the digit it appends is the one shown on the key, not the
 * key's place in the layout. It then redraws the dots to match the digit count. The typed digits
 * build up in stringBuffer, which only onClick reads or changes.
 */
package cn.com.zenmevex.cloud.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.zenmevex.cloud.R;
import cn.com.zenmevex.cloud.mwallet.BaseActivity;

import java.util.Random;

/**
 * 设置交易密码
 */
public class PassswordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Ten keypad buttons plus a NoPassword button; every one of them is routed to this activity's
	 * onClick.
	 */
	private Button one,two,three,four,five,six,seven,eight,nine,zero,NoPassword;
	private ImageButton deletePaynumber;
	//输入密码时的圆点
	private ImageView payPassOne,payPassTwo,payPassThree,payPassFour,payPassFive,payPassSix;
	/**
	 * Typed digits, oldest first; onClick keeps the length between 0 and 6.
	 */
	private StringBuffer stringBuffer=new StringBuffer(); 
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.password_layout);
	// init must run after setContentView, since every findViewById in it searches that layout.
	init();
	}

private void init() {
	 one=(Button)findViewById(R.id.btn_text1);
	 two=(Button)findViewById(R.id.btn_text2);
	 three=(Button)findViewById(R.id.btn_text3);
	 four=(Button)findViewById(R.id.btn_text4);
	 five=(Button)findViewById(R.id.btn_text5);
	 six=(Button)findViewById(R.id.btn_text6);
	 seven=(Button)findViewById(R.id.btn_text7);
	 eight=(Button)findViewById(R.id.btn_text8);
	 nine=(Button)findViewById(R.id.btn_text9);
	 zero=(Button)findViewById(R.id.btn_text0);
	 NoPassword=(Button)findViewById(R.id.NoPassword);
	 deletePaynumber=(ImageButton)findViewById(R.id.delete_paynumber);
	 payPassOne=(ImageView)findViewById(R.id.byte1);
	 payPassTwo=(ImageView)findViewById(R.id.byte2);
	 payPassThree=(ImageView)findViewById(R.id.byte3);
	 payPassFour=(ImageView)findViewById(R.id.byte4);
	 payPassFive=(ImageView)findViewById(R.id.byte5);
	 payPassSix=(ImageView)findViewById(R.id.byte6);
	 // All dots start hidden because nothing has been typed yet; onClick controls their visibility
	 // from then on.
	 payPassOne.setVisibility(View.INVISIBLE);
     payPassTwo.setVisibility(View.INVISIBLE);
     payPassThree.setVisibility(View.INVISIBLE);
     payPassFour.setVisibility(View.INVISIBLE);
     payPassFive.setVisibility(View.INVISIBLE);
     payPassSix.setVisibility(View.INVISIBLE);
     one.setOnClickListener(this);
     two.setOnClickListener(this);
     three.setOnClickListener(this);
     four.setOnClickListener(this);
     five.setOnClickListener(this);
     six.setOnClickListener(this);
     seven.setOnClickListener(this);
     eight.setOnClickListener(this);
     nine.setOnClickListener(this);
     zero.setOnClickListener(this);
     NoPassword.setOnClickListener(this);
     deletePaynumber.setOnClickListener(this);
   //初始化打乱
     int[] randomKeys=getRandomNum();
     // randomKeys[k] labels the button with id btn_text{k}; for example, if randomKeys[0] is 7,
     // the btn_text0 button shows 7 and pressing it appends 7.
     zero.setText(randomKeys[0]+"");
     one.setText(randomKeys[1]+"");
     two.setText(randomKeys[2]+"");
     three.setText(randomKeys[3]+"");
     four.setText(randomKeys[4]+"");
     five.setText(randomKeys[5]+"");
     six.setText(randomKeys[6]+"");
     seven.setText(randomKeys[7]+"");
     eight.setText(randomKeys[8]+"");
     nine.setText(randomKeys[9]+"");
     
     //设置tag
     zero.setTag(randomKeys[0]+"");
     // Each tag must equal its button's text, because onClick appends the tag's digit; changing
     // only the text would store a different digit from the key the user saw.
     one.setTag(randomKeys[1]+"");
     two.setTag(randomKeys[2]+"");
     three.setTag(randomKeys[3]+"");
     four.setTag(randomKeys[4]+"");
     five.setTag(randomKeys[5]+"");
     six.setTag(randomKeys[6]+"");
     seven.setTag(randomKeys[7]+"");
     eight.setTag(randomKeys[8]+"");
     nine.setTag(randomKeys[9]+"");
}


@SuppressLint("NewApi")
@Override
public void onClick(View v) {
	// Every view registered with this listener needs a tag that parses as an integer, or parseInt
	// throws. Tags 0-9 append that digit, tag 10 removes the last digit, and any other value only
	// refreshes the dots.
	switch (Integer.parseInt(v.getTag().toString())) {
	case 1:
		// Appends stop at six digits, so extra presses are ignored instead of growing past the six
		// dots.
		if (stringBuffer.length()<6){
		stringBuffer.append("1");
		}
		break;
	case 2:
		if (stringBuffer.length()<6){
		stringBuffer.append("2");
		}
		break;
	case 3:
		if (stringBuffer.length()<6){
		stringBuffer.append("3");
		}
		break;
	case 4:
		if (stringBuffer.length()<6){
		stringBuffer.append("4");
		}
		break;
	case 5:
		if (stringBuffer.length()<6){
		stringBuffer.append("5");
		}
		break;
	case 6:
		if (stringBuffer.length()<6){
		stringBuffer.append("6");
		}
		break;
	case 7:
		if (stringBuffer.length()<6){
		stringBuffer.append("7");
		}
		break;
	case 8:
		if (stringBuffer.length()<6){
		stringBuffer.append("8");
		}
		break;
	case 9:
		if (stringBuffer.length()<6){
		stringBuffer.append("9");
		}
		break;
	case 0:
		if (stringBuffer.length()<6){
		stringBuffer.append("0");
		}
		break;
	case 10:
		// Tag 10 deletes the last digit; on an empty buffer it does nothing.
		if (stringBuffer.length()>0){
		stringBuffer.delete(stringBuffer.length()-1, stringBuffer.length());
		}
		break;

	}
	// Exactly one of these blocks matches the current length 0-6 and shows that many dots from the
	// left. For example, after digits 3 and 8 the length is 2, so dots one and two show and dots
	// three to six hide.
	if(stringBuffer.length()==0){
        payPassOne.setVisibility(View.INVISIBLE);
        payPassTwo.setVisibility(View.INVISIBLE);
        payPassThree.setVisibility(View.INVISIBLE);
        payPassFour.setVisibility(View.INVISIBLE);
        payPassFive.setVisibility(View.INVISIBLE);
        payPassSix.setVisibility(View.INVISIBLE);
    }
 if (1==stringBuffer.length()){
        payPassOne.setVisibility(View.VISIBLE);
        payPassTwo.setVisibility(View.INVISIBLE);
        payPassThree.setVisibility(View.INVISIBLE);
        payPassFour.setVisibility(View.INVISIBLE);
        payPassFive.setVisibility(View.INVISIBLE);
        payPassSix.setVisibility(View.INVISIBLE);
    }
 if (2==stringBuffer.length()){
        payPassOne.setVisibility(View.VISIBLE);
        payPassTwo.setVisibility(View.VISIBLE);
        payPassThree.setVisibility(View.INVISIBLE);
        payPassFour.setVisibility(View.INVISIBLE);
        payPassFive.setVisibility(View.INVISIBLE);
        payPassSix.setVisibility(View.INVISIBLE);
    }
    if (3==stringBuffer.length()){
        payPassOne.setVisibility(View.VISIBLE);
        payPassTwo.setVisibility(View.VISIBLE);
        payPassThree.setVisibility(View.VISIBLE);
        payPassFour.setVisibility(View.INVISIBLE);
        payPassFive.setVisibility(View.INVISIBLE);
        payPassSix.setVisibility(View.INVISIBLE);
    }
    if (4==stringBuffer.length()){
        payPassOne.setVisibility(View.VISIBLE);
        payPassTwo.setVisibility(View.VISIBLE);
        payPassThree.setVisibility(View.VISIBLE);
        payPassFour.setVisibility(View.VISIBLE);
        payPassFive.setVisibility(View.INVISIBLE);
        payPassSix.setVisibility(View.INVISIBLE);
    }
    if(5==stringBuffer.length()){
        payPassOne.setVisibility(View.VISIBLE);
        payPassTwo.setVisibility(View.VISIBLE);
        payPassThree.setVisibility(View.VISIBLE);
        payPassFour.setVisibility(View.VISIBLE);
        payPassFive.setVisibility(View.VISIBLE);
        payPassSix.setVisibility(View.INVISIBLE);
    }
    // At six digits every dot shows; this method does nothing more, and the length checks above
    // drop further digit presses.
    if(6==stringBuffer.length()){
        payPassOne.setVisibility(View.VISIBLE);
        payPassTwo.setVisibility(View.VISIBLE);
        payPassThree.setVisibility(View.VISIBLE);
        payPassFour.setVisibility(View.VISIBLE);
        payPassFive.setVisibility(View.VISIBLE);
        payPassSix.setVisibility(View.VISIBLE);
    }
	
}

//用于Numbutton控件的数字的随机划分
private int[] getRandomNum(){
    // Builds a shuffle of 0-9 by drawing random digits and keeping only those not already in data.
    // Zero needs special handling because unfilled slots already hold 0, so a drawn 0 always
    // matches and is never written. Instead, the first 0 drawn ends the draws for slot i and
    // leaves that slot's default 0 in place.
    Random random=new Random();//随机数生成器
    int x;
    // Stays true until zero has been placed; after that, every drawn 0 is rejected and drawn
    // again.
    boolean flagZero=true;//标记，判断零是否是首次出现
    int[] data=new int[10];//10位数组
    boolean isNew=false;//标记，判断生成的数是否未出现过
    for(int i=0;i<data.length;i++){
        boolean flag=true;//标记，是否继续生成随机数
        while(flag){
            x=random.nextInt(10);//随机生成0~9
            // Example: at i=1 with data[0]=7, drawing 0 clears both flags. The scan below then
            // finds a 0, isNew is false, and the while exits with data[1] left at 0.
            if((x==0)&&(flagZero==true)){//判断是否为零
                flagZero=false;//首次出现零标记
                flag=false;
            }
            // isNew ends true only if x differs from every entry, including unfilled slots that
            // still hold 0. Any match breaks out with isNew false, and the while draws again.
            for(int y:data){
                if(x==y){//判断随机数是否相同
                    isNew=false;
                    break;
                }
                isNew=true;
            }
            if(isNew){//为真，说明生成的是 不同数
                data[i]=x;
                break;
            }
        }
    }
    // Each of 0-9 appears exactly once: a non-zero digit is stored only when absent, and flagZero
    // lets zero be placed only once.
    return data;
}

}
