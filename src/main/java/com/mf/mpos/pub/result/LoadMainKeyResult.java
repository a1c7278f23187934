package com.mf.mpos.pub.result;

/**
 * 	功   能：主要用于保存主密钥更新操作完后的信息
 */
public class LoadMainKeyResult extends CommResult
{
	/**
	 * Defaults to false, so a result that is never filled in reads as a failed update.
	 */
	public boolean	loadResult;			//true:更新主密钥成功	false:更新主密钥失败

}
