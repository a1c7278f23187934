package com.itron.protol.android;

/*
 * Stand-in for the itron command-protocol reader SDK's controller. The app uses it only as a type
 * (AppConfig.cmdctrl and the field CommandStateListener keeps for its callers); nothing calls it.
 */
public class CommandController {
}
