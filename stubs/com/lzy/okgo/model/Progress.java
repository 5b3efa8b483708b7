// Small working stand-in for the OkGo / OkServer network library (not served by any registry
// here); own code written from the app's calls, with only the members the app uses.
package com.lzy.okgo.model;

import java.io.Serializable;

/** A stored download entry. */
public class Progress implements Serializable {
    public String folder;
}
