package cn.com.zenmevex.cloud.bean;

import java.io.Serializable;

/*
 * 所有请求结果body基类
 */
public class BaseBody implements Serializable {
}
