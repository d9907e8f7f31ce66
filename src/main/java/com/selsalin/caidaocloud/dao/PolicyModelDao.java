/*
 * Describes the policyModel table, which stores policy items per employee, as column names plus
 * SQL templates whose %s slots take values in order. Every lookup template filters on policyId
 * together with empid. INSERT_AND_UPDATE writes all fourteen columns at once, including
 * isPointLike and isRead, which the lookup templates only read.
 */
package com.selsalin.caidaocloud.dao;

/**
 * Holds only string constants and no instance state, so every template here must be filled in by
 * the caller.
 */
public class PolicyModelDao {
 /**
  * 数据库表名称
  */
 public static final String TAB_NAME = "policyModel";
 /**
  * 政策ID
  */
 public static final String COLUMN_POLICY_ID = "policyId";
 /**
  * 员工ID
  */
 public static final String COLUMN_EMP_ID = "empid";
 /**
  * 政策URL
  */
 public static final String COLUMN_POLICY_URL = "policyUrl";
 /**
  * 政策分类
  */
 public static final String COLUMN_POLICY_CLASSIFY = "policyClassify";
 /**
  * 政策名称
  */
 public static final String COLUMN_POLICY_NAME = "policyName";
 /**
  * 政策来源
  */
 public static final String COLUMN_POLICY_FROM = "policyFrom";
 /**
  * 是否收藏
  */
 public static final String COLUMN_IS_COLLECT = "isCollect";
 /**
  * 发布时间
  */
 public static final String COLUMN_PUBLISH_TIME = "publishTime";
 /**
  * 开始时间
  */
 public static final String COLUMN_START_DATE = "startDate";
 /**
  * 结束时间
  */
 public static final String COLUMN_END_DATE = "endDate";
 /**
  * 政策描述
  */
 public static final String COLUMN_POLICY_SUMMARY = "policySummary";
 /**
  * 累计阅读量 ,可用于截取点赞数量
  */
 public static final String COLUMN_VIEW_COUNT = "viewCount";
 /**
  * 是否已点赞
  */
 public static final String COLUMN_IS_POINT_LIKE = "isPointLike";
 /**
  * 已阅读
  */
 public static final String COLUMN_IS_READ = "isRead";
 /**
  * 查询列表政策ID
  */
 public static final String QUERY_POLICY_IDS = "SELECT policyId FROM policyModel WHERE empid=%s";

 /**
  * Column list and values clause that is spliced into SAVE_AND_UPDATE_SQL. It names twelve columns
  * and leaves out isPointLike and isRead.
  */
 public static final String INSERT_FIELDS = " (policyId,empid,policyUrl,policyClassify,policyName,policyFrom,isCollect,startDate,endDate,publishTime,policySummary,viewCount) values ( %s ,%s ,%s%s ,%s ,%s ,%s ,%s ,%s , %s ,%s,%s)";

 /**
  * Set clause for the update branch. It covers every column in INSERT_FIELDS except policyId, so
  * this clause never rewrites the key.
  */
 public static final String UPDATE_FIELDS = "empid= %s ,policyUrl=%s,policyClassify=%s,policyName=%s,policyFrom=%s,isCollect=%s,startDate=%s,endDate=%s,publishTime=%s,policySummary=%s,viewCount=%s";

 /**
  * For this lookup and the two after it, the first slot takes the policy ID and the second the
  * employee ID; swapping the arguments matches a different row or none.
  */
 public static final String IS_POINT_LIKE_SQL = "SELECT isPointLike FROM policyModel WHERE policyId=%s AND empid=%s";

 public static final String IS_READ_SQL = "SELECT isRead FROM policyModel WHERE policyId=%s AND empid=%s";

 public static final String IS_POINT_LIKE_AND_READ_SQL = "SELECT isPointLike,isRead FROM policyModel WHERE policyId=%s AND empid=%s";

 /**
  * Concatenated from TAB_NAME, INSERT_FIELDS and UPDATE_FIELDS. Slots run in this order: policyId
  * and empid for the existence test, then the insert values, then the update values, then a final
  * policyId for the where clause.
  */
 public static final String SAVE_AND_UPDATE_SQL ="if not exists ( select 1 from policyModel where policyId= %s and empid = %s ) ? insert into "+ TAB_NAME +
         INSERT_FIELDS +
         " else update "+
         TAB_NAME+
         " set "+
         UPDATE_FIELDS+
         " where policyId=%s";

    /**
     * In SQLite, INSERT OR REPLACE deletes any row that conflicts on a unique or primary key
     * constraint and inserts this one. All fourteen values, including isPointLike and isRead, must
     * be passed, or the stored flags are overwritten.
     */
    public static final String INSERT_AND_UPDATE = "INSERT OR REPLACE INTO "+ TAB_NAME + " (policyId,empid,policyUrl,policyClassify,policyName,policyFrom,isCollect,startDate,endDate,publishTime,policySummary,viewCount,isPointLike,isRead) VALUES ( %s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)";



}
