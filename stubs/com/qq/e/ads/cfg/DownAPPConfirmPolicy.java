// Stand-in for the Tencent GDT ad SDK (com.qq.e): whether app downloads from an ad ask first.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default,
    NOConfirm
}
