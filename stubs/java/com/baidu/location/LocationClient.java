package com.baidu.location;

/*
 * Stand-in for the Baidu location service client. The app uses it only as the type of
 * AppConfig.mLocClient, which nothing assigns or calls; the location service is not part of this
 * build.
 */
public class LocationClient {
}
