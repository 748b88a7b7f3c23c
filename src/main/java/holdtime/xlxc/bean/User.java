/*
 * Holds user-related data as string fields: message entries, a left message's question and reply,
 * the member phone, a validation code, student identity and school details, jqm, a sex code, and
 * member and user codes. Two inner classes come with it, Manager for a steward's contact details
 * and UpdateInfo for an app update's code, download address and description. All accessors read or
 * write the fields directly with no checks, so unset fields read as null and values are kept
 * exactly as given.
 */
package holdtime.xlxc.bean;

/**
 * Extends BaseObject and adds only fields, accessors and the two nested classes.
 */
public class User extends BaseObject{
	
	 /**
	  * 消息标题
	  */
	 private String message_title;
	 
	 /**
	  * 消息内容
	  */
	 private String message_content;
	 
	 /**
	  * 消息日期
	  */
	 private String message_date;
	 
	 /**
	  * 留言时间
	  */
	 private String lyDate;
	 
	 /**
	  * 留言问题
	  */
	 private String lywt;
	 
	 /**
	  * 留言答复
	  */
	 private String lyhf;
	 
	 /**
	  * 消息类型
	  */
	 private String type;
	 
	 /**
	  * 用户电话
	  */
	 private String memberPhone;
	 
	 /**
	  * 验证码
	  */
	 private String validCode;
	 
	 /**
	  * 学员信息id
	  */
	 private String studentId;
	 
	 /**
	  * 学员图片
	  */
	 private String studentPic;
	 
	 /**
	  * 学员姓名
	  */
	 private String studentName;
	 
	 /**
	  * 证件名称
	  */
	 private String cardType;
	 
	 /**
	  * 证件号码
	  */
	 private String studentNum;
	 
	 /**
	  * 报名驾校
	  */
	 private String studentSchool;
	 
	 private String jqm;
	 
	 /**
	  * 用户性别 0:男 1:女 2:保密
	  */
	 private String memberSex;
	 
	 /**
	  * 用户编码 （电话号）
	  */
	 private String memberBh;
	 
	 /**
	  * 用户名称（默认用户编码）
	  */
	 private String userBh;
	 
	/**
	 * Accessor names keep the field's underscores, so message_title maps to getMessage_title and
	 * setMessage_title.
	 */
	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getMessage_date() {
		return message_date;
	}

	public void setMessage_date(String message_date) {
		this.message_date = message_date;
	}

	public String getLyDate() {
		return lyDate;
	}

	public void setLyDate(String lyDate) {
		this.lyDate = lyDate;
	}

	public String getLywt() {
		return lywt;
	}

	public void setLywt(String lywt) {
		this.lywt = lywt;
	}

	public String getLyhf() {
		return lyhf;
	}

	public void setLyhf(String lyhf) {
		this.lyhf = lyhf;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}

	/**
	 * The code is kept as a string, so any leading zeros are preserved.
	 */
	public String getValidCode() {
		return validCode;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getStudentPic() {
		return studentPic;
	}

	public void setStudentPic(String studentPic) {
		this.studentPic = studentPic;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(String studentNum) {
		this.studentNum = studentNum;
	}

	public String getStudentSchool() {
		return studentSchool;
	}

	public void setStudentSchool(String studentSchool) {
		this.studentSchool = studentSchool;
	}

	public String getJqm() {
		return jqm;
	}

	public void setJqm(String jqm) {
		this.jqm = jqm;
	}

	/**
	 * Returns the raw code string; nothing here maps it to a label or limits it to the documented
	 * three values.
	 */
	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	public String getMemberBh() {
		return memberBh;
	}

	public void setMemberBh(String memberBh) {
		this.memberBh = memberBh;
	}

	public String getUserBh() {
		return userBh;
	}

	public void setUserBh(String userBh) {
		this.userBh = userBh;
	}

	/**
	 * Steward contact details; as an inner class, each instance needs an enclosing User to be
	 * created.
	 */
	public class Manager {
		
		/**
		 * 管家姓名
		 */
		private String stewardName;
		
		/**
		 * 管家性别
		 */
		private String stewardSex;
		
		/**
		 * 管家电话
		 */
		private String stewardPhone;
		
		/**
		 * 管家微信
		 */
		private String stewardWeixin;
		
		/**
		 * 管家头像
		 */
		private String stewardPic;

		public String getStewardName() {
			return stewardName;
		}

		public void setStewardName(String stewardName) {
			this.stewardName = stewardName;
		}

		public String getStewardSex() {
			return stewardSex;
		}

		public void setStewardSex(String stewardSex) {
			this.stewardSex = stewardSex;
		}

		public String getStewardPhone() {
			return stewardPhone;
		}

		public void setStewardPhone(String stewardPhone) {
			this.stewardPhone = stewardPhone;
		}

		public String getStewardWeixin() {
			return stewardWeixin;
		}

		public void setStewardWeixin(String stewardWeixin) {
			this.stewardWeixin = stewardWeixin;
		}

		public String getStewardPic() {
			return stewardPic;
		}

		public void setStewardPic(String stewardPic) {
			this.stewardPic = stewardPic;
		}
		
	}
	
	/**
	 * Update details for the app; appCode is a string, so any comparison with an installed version
	 * is left to callers.
	 */
	public class UpdateInfo {
		
		/**
		 * 更新版本
		 */
		private String appCode;
	
		/**
		 * 版本下载地址
		 */
		private String downLoadUrl;
		
		/**
		 * 更新的信息
		 */
		private String updateDescript;

		public String getAppCode() {
			return appCode;
		}

		public void setAppCode(String appCode) {
			this.appCode = appCode;
		}

		/**
		 * Returns the download address as set, without parsing or validating it.
		 */
		public String getDownLoadUrl() {
			return downLoadUrl;
		}

		public void setDownLoadUrl(String downLoadUrl) {
			this.downLoadUrl = downLoadUrl;
		}

		public String getUpdateDescript() {
			return updateDescript;
		}

		public void setUpdateDescript(String updateDescript) {
			this.updateDescript = updateDescript;
		}
		
	}

}
