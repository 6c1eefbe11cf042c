/*
 * Three package name strings and three signature hash strings, all constants. The hashes are
 * lowercase hex text, so any equals comparison against them is case-sensitive and needs input in
 * the same case.
 */
package app.constants;

/**
 * HMS相关包名与签名
 */

public interface HmsPackageNames {

    String hwIdPackage = "com.huawei.hwid";
    String hmsPackage = "com.huawei.hms";
    String hwIdTvPackage = "com.huawei.hwid.tv";
    String signatureHashOne = "b92825c2bd5d6d6d1e7f39eecd17843b7d9016f611136b75441bc6f4d3f00f05";
    String signatureHashTwo = "e49d5c2c0e11b3b1b96ca56c6de2a14ec7dab5ccc3b5f300d03e5b4dba44f539";
    String signatureHashThree = "3517262215d8d3008cbf888750b6418edc4d562ac33ed6874e0d73aba667bc3c";
}
