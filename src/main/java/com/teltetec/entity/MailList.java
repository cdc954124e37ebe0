/*
 * Address-book entry linked to a User, with real name, phone, telephone, address and street, plus
 * a delete mark that starts at 0, all through plain accessors with no checks.
 */
package com.teltetec.entity;

public class MailList {
	    private int id;
	    private String relName;
	    /**
	     * mlPhone and mlTelphone are two separate strings; setting one never changes the other.
	     */
	    private String mlPhone;
	    private String mlAddress;
	    private String mlStreet;
	    private String mlTelphone;
	    /**
	     * Held by reference and null until setUser is called.
	     */
	    private User user;
	    /**
	     * The explicit 0 matches the int default, so a new entry always reads 0 until setDelMark
	     * is called.
	     */
	    private int delMark=0;
        
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public int getDelMark() {
            return delMark;
        }
        public String getMlAddress() {
            return mlAddress;
        }
        public String getMlTelphone() {
            return mlTelphone;
        }
        public String getRelName() {
            return relName;
        }
        public User getUser() {
            return user;
        }
        public void setDelMark(int delMark) {
            this.delMark = delMark;
        }
        public void setMlAddress(String mlAddress) {
            this.mlAddress = mlAddress;
        }
        public void setMlTelphone(String mlTelphone) {
            this.mlTelphone = mlTelphone;
        }
        public void setRelName(String relName) {
            this.relName = relName;
        }
        public void setUser(User user) {
            this.user = user;
        }
		public String getMlPhone() {
			return mlPhone;
		}
		public void setMlPhone(String mlPhone) {
			this.mlPhone = mlPhone;
		}
		public String getMlStreet() {
			return mlStreet;
		}
		public void setMlStreet(String mlStreet) {
			this.mlStreet = mlStreet;
		}
	    
	    
}
