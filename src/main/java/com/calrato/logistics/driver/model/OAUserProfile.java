/*
 * Profile bean for an account, holding identity, department, contact and state fields. Every
 * setter returns this, so a profile can be filled in one chained expression. instance() is a plain
 * factory, not a shared singleton. IsOut, AutoSave and New start true. The other fields start
 * null, 0 or false until set.
 */
package com.calrato.logistics.driver.model;

public class OAUserProfile {
    private String Account;

    private String Password;

    private String Domain;

    private String Name;

    private String DefaultLanguage;

    /**
     * Starts true, so a profile from instance() reports isOut() until setOut(false) is called.
     */
    private boolean IsOut = true;

    private String LastLoginTime;

    /**
     * A primitive int, so it reads 0 until set, while the String fields read null.
     */
    private int PageSize;

    private String DeptId;

    private String DeptCode;

    private String DeptName;

    private String HRID;

    private String Email;

    private String Tel;

    private String MbTel;

    private String Supervisor;

    private String CostCenter;

    private String LocationCode;

    private String JoinDate;

    private String JobTitle;

    private boolean AutoSave = true;

    private String TableName;

    /**
     * Held as a String rather than a boolean, so callers compare text; getIsValid returns it
     * unchanged.
     */
    private String IsValid;

    private String ObjectId;

    /**
     * Dirty is the only boolean that starts false, so a fresh profile reads as new and unmodified
     * until the setters change these flags.
     */
    private boolean Dirty;

    private boolean New = true;

    private String accessToken;

    /**
     * Builds a new profile on every call, so two calls never share state; changes made to one
     * result do not appear in another.
     */
    public static OAUserProfile instance() {
        return new OAUserProfile();
    }


    public String getAccount() {
        return Account;
    }

    /**
     * A fluent setter: returning this allows e.g. instance().setAccount(a).setDomain(d) in one
     * expression, and every other setter here follows the same pattern.
     */
    public OAUserProfile setAccount(String account) {
        Account = account;
        return this;
    }

    public String getPassword() {
        return Password;
    }

    public OAUserProfile setPassword(String password) {
        Password = password;
        return this;
    }

    public String getDomain() {
        return Domain;
    }

    public OAUserProfile setDomain(String domain) {
        Domain = domain;
        return this;
    }

    public String getName() {
        return Name;
    }

    public OAUserProfile setName(String name) {
        Name = name;
        return this;
    }

    public String getDefaultLanguage() {
        return DefaultLanguage;
    }

    public OAUserProfile setDefaultLanguage(String defaultLanguage) {
        DefaultLanguage = defaultLanguage;
        return this;
    }

    /**
     * The boolean accessors drop the Is prefix of the field, so this flag's pair is isOut and
     * setOut.
     */
    public boolean isOut() {
        return IsOut;
    }

    public OAUserProfile setOut(boolean out) {
        IsOut = out;
        return this;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public OAUserProfile setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
        return this;
    }

    public int getPageSize() {
        return PageSize;
    }

    public OAUserProfile setPageSize(int pageSize) {
        PageSize = pageSize;
        return this;
    }

    public String getDeptId() {
        return DeptId;
    }

    public OAUserProfile setDeptId(String deptId) {
        DeptId = deptId;
        return this;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public OAUserProfile setDeptCode(String deptCode) {
        DeptCode = deptCode;
        return this;
    }

    public String getDeptName() {
        return DeptName;
    }

    public OAUserProfile setDeptName(String deptName) {
        DeptName = deptName;
        return this;
    }

    public String getHRID() {
        return HRID;
    }

    /**
     * The parameter has exactly the field's name and shadows it, so this. is needed; the other
     * setters differ from their fields in case, so a bare assignment works there.
     */
    public OAUserProfile setHRID(String HRID) {
        this.HRID = HRID;
        return this;
    }

    public String getEmail() {
        return Email;
    }

    public OAUserProfile setEmail(String email) {
        Email = email;
        return this;
    }

    public String getTel() {
        return Tel;
    }

    public OAUserProfile setTel(String tel) {
        Tel = tel;
        return this;
    }

    public String getMbTel() {
        return MbTel;
    }

    public OAUserProfile setMbTel(String mbTel) {
        MbTel = mbTel;
        return this;
    }

    public String getSupervisor() {
        return Supervisor;
    }

    public OAUserProfile setSupervisor(String supervisor) {
        Supervisor = supervisor;
        return this;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public OAUserProfile setCostCenter(String costCenter) {
        CostCenter = costCenter;
        return this;
    }

    public String getLocationCode() {
        return LocationCode;
    }

    public OAUserProfile setLocationCode(String locationCode) {
        LocationCode = locationCode;
        return this;
    }

    public String getJoinDate() {
        return JoinDate;
    }

    public OAUserProfile setJoinDate(String joinDate) {
        JoinDate = joinDate;
        return this;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public OAUserProfile setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
        return this;
    }

    public boolean isAutoSave() {
        return AutoSave;
    }

    public OAUserProfile setAutoSave(boolean autoSave) {
        AutoSave = autoSave;
        return this;
    }

    public String getTableName() {
        return TableName;
    }

    public OAUserProfile setTableName(String tableName) {
        TableName = tableName;
        return this;
    }

    public String getIsValid() {
        return IsValid;
    }

    public OAUserProfile setIsValid(String isValid) {
        IsValid = isValid;
        return this;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public OAUserProfile setObjectId(String objectId) {
        ObjectId = objectId;
        return this;
    }

    /**
     * Reads the flag as last set; nothing in this class sets it automatically when other setters
     * run.
     */
    public boolean isDirty() {
        return Dirty;
    }

    public OAUserProfile setDirty(boolean dirty) {
        Dirty = dirty;
        return this;
    }

    public boolean isNew() {
        return New;
    }

    /**
     * The parameter is aNew because new is a reserved word in Java.
     */
    public OAUserProfile setNew(boolean aNew) {
        New = aNew;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Uses a this-qualified assignment for the same reason as setHRID, since the parameter shares
     * the field's exact name.
     */
    public OAUserProfile setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
