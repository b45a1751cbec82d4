// Stand-in for the Taobao ACCS channel used by the Umeng push SDK, which this build does not have.
package com.taobao.accs.utl;

public class ALog {
    public static boolean isPrintLog;
}
