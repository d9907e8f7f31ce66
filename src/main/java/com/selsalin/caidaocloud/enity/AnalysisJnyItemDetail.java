package com.selsalin.caidaocloud.enity;

/**
 * 月度统计(JNY)某一项的明细，字段与 AnalysisItemDetail 相同
 */
public class AnalysisJnyItemDetail extends AnalysisItemDetail {
}
