// Stand-in for the WeChat SDK (a billing service): the constant that the app reads.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_PAY_BY_WX = 5;
}
