/*
 * Serializable article record holding title, summary, content, keyword, image and video, with
 * numeric ids for type, column, publisher and auditor, plus flags, counters and time stamps. Every
 * field is a boxed type with a plain getter and setter and no checks, so any of them may be null
 * unless it has a default here.
 */
package com.teltetec.entity;

import java.io.Serializable;


public class Article implements Serializable {

	/**
	 * Fixed version id, so Java serialization does not reject older serialized articles just
	 * because the class changed in a compatible way.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Start and end times are Long values with no unit fixed by this class; both start null.
	 */
	private Long startTime;
	private Long endTime;

	private Long approvaltime;
	private Integer articleid;
	private Integer articletype;
	/**
	 * Browses, iftop and score start at 0, 1 and 0, so a new article returns a value for them
	 * until a setter passes null.
	 */
	private Integer browses = 0;

	private String content;
	/**
	 * These Integer fields start null; unboxing one into an int before it is set throws a
	 * NullPointerException.
	 */
	private Integer ifRecommend;
	private Integer publisher;
	private Integer auditor;
	private Integer iftop = 1;
	private String image;
	private Integer importance;
	private String keyword;
	/**
	 * Releasetime and approvaltime are Long, like the start and end times, and also start null.
	 */
	private Long releasetime;
	private Integer score = 0;
	private String summary;
	private String title;
	private String video;
	private Integer columnid;

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getApprovaltime() {
		return this.approvaltime;
	}

	public Integer getArticleid() {
		return this.articleid;
	}

	public Integer getArticletype() {
		return this.articletype;
	}

	public Integer getBrowses() {
		return this.browses;
	}

	public String getContent() {
		return this.content;
	}

	public Integer getIfRecommend() {
		return this.ifRecommend;
	}

	public Integer getIftop() {
		return this.iftop;
	}

	public String getImage() {
		return this.image;
	}

	public Integer getImportance() {
		return this.importance;
	}

	public String getKeyword() {
		return this.keyword;
	}

	public Long getReleasetime() {
		return this.releasetime;
	}

	public Integer getScore() {
		return this.score;
	}

	public String getVideo() {
		return this.video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getSummary() {
		return this.summary;
	}

	public String getTitle() {
		return this.title;
	}

	public void setApprovaltime(Long approvaltime) {
		this.approvaltime = approvaltime;
	}

	public void setArticleid(Integer articleid) {
		this.articleid = articleid;
	}

	public void setArticletype(Integer articletype) {
		this.articletype = articletype;
	}

	public void setBrowses(Integer browses) {
		this.browses = browses;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setIfRecommend(Integer ifRecommend) {
		this.ifRecommend = ifRecommend;
	}

	public Integer getPublisher() {
		return publisher;
	}

	public void setPublisher(Integer publisher) {
		this.publisher = publisher;
	}

	public Integer getAuditor() {
		return auditor;
	}

	public void setAuditor(Integer auditor) {
		this.auditor = auditor;
	}

	public void setIftop(Integer iftop) {
		this.iftop = iftop;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImportance(Integer importance) {
		this.importance = importance;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setReleasetime(Long releasetime) {
		this.releasetime = releasetime;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getColumnid() {
		return columnid;
	}

	public void setColumnid(Integer columnid) {
		this.columnid = columnid;
	}

}
