package com.renvitix.ad.base.activity;

/**
 * 单Fragment的Activity，承载自带标题栏处理的Fragment(如BCustomActionbarFragment)，
 * 读取与BSingleFrgmentActivity相同的参数
 */
public class BSingleCFrgmentActivity extends BSingleFrgmentActivity {
}
