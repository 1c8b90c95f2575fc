// Stand-in for the ad SDK's self-promoted ad record; the stand-in has none to fill it with.
package com.ew.sdk.adboost.model;

public class SelfAdData {
}
