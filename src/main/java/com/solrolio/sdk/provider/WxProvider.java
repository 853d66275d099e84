/*
 * Empty FileProvider subclass, giving the SDK a provider class of its own to declare.
 */
package com.solrolio.sdk.provider;

import android.support.v4.content.FileProvider;

public class WxProvider extends FileProvider {
}
