/*
 * Serializable bean that holds the details of one attachment to be copied as a person's archive
 * file. Every field is a String with a plain getter and setter, including size and page count, so
 * callers must parse any numeric text themselves.
 */
package kd.sdk.hr.hpfs.business.perchg.bizentity;

import java.io.Serializable;

import kd.sdk.annotation.SdkPublic;

/**
 * hpfs附件复制 信息
 */
@SdkPublic
public class PerChgAttachment implements Serializable {

	/**
	 * This fixed id keeps serialized instances readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -2626605413796114225L;

	/**
	 * 摘要
	 */
	private String number;

	/**
	 * 附件分类
	 */
	private String billType;

	/**
	 * 附件id
	 */
	private String interId;

	/**
	 * 附件名称
	 */
	private String attachmentName;

	/**
	 * 别名
	 */
	private String aliasfileName;

	/**
	 * 扩展名
	 */
	private String extName;

	/**
	 * 附件大小
	 */
	private String attachmentSize;

	/**
	 * 页数
	 */
	private String attachmentPanel;

	/**
	 * 版本标识
	 */
	private String docVersion;

	/**
	 * 描述
	 */
	private String description;

	/**
	 * 相对路径
	 */
	private String docrelativepath;

	/**
	 * 是否共享
	 */
	private String share;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getInterId() {
		return interId;
	}

	public void setInterId(String interId) {
		this.interId = interId;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getAliasfileName() {
		return aliasfileName;
	}

	public void setAliasfileName(String aliasfileName) {
		this.aliasfileName = aliasfileName;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	/**
	 * This is text, not a number. Callers that compare or total sizes must convert it first.
	 */
	public String getAttachmentSize() {
		return attachmentSize;
	}

	public void setAttachmentSize(String attachmentSize) {
		this.attachmentSize = attachmentSize;
	}

	public String getAttachmentPanel() {
		return attachmentPanel;
	}

	public void setAttachmentPanel(String attachmentPanel) {
		this.attachmentPanel = attachmentPanel;
	}

	public String getDocVersion() {
		return docVersion;
	}

	public void setDocVersion(String docVersion) {
		this.docVersion = docVersion;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * This relative document path is stored exactly as given. No joining or normalizing happens
	 * here.
	 */
	public String getDocrelativepath() {
		return docrelativepath;
	}

	public void setDocrelativepath(String docrelativepath) {
		this.docrelativepath = docrelativepath;
	}

	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

	

	
}
