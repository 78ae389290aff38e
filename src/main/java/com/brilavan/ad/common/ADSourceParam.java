package com.brilavan.ad.common;

/**
 * The SDK's notice that an ad source is loaded; it carries nothing the Huawei plug-in reads.
 */
public class ADSourceParam {
}
