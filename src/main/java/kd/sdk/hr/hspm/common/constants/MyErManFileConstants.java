package kd.sdk.hr.hspm.common.constants;

import kd.sdk.annotation.SdkPublic;

/**
 * 我的人事档案
 */
@SdkPublic
public interface MyErManFileConstants {

	/**
	 * hssc 应用标识
	 */
	String HSSC_APPKEY = "hssc";
	
	//多页签动态获取期页的页面主键
	String ERFILE_ID = "erfileId";
}
