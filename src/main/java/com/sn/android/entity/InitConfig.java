package com.sn.android.entity;

/**
 * The init endpoint's "data" object, read with Gson. Nothing reads its fields yet, so it declares none.
 */
public class InitConfig {
}
