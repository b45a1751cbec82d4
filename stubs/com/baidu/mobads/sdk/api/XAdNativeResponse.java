// Stand-in for the Baidu mobile ads (mobads) SDK's own native ad class, which adds the marketing
// text. The stand-in network never fills a load, so no object of this type is ever handed out.
package com.baidu.mobads.sdk.api;

public abstract class XAdNativeResponse implements NativeResponse {
    public abstract String getMarketingDesc();
}
