package sydania.android.model;

/**
 * Holds the logged-in user's data. The setters do no checks, so null is accepted everywhere.
 * Fields stay null, or false for _autoLogin, until set.
 */
public class UserInfo {
	private String _NickName;
	private String _loginMobile;
	private String _password;
	private String _realName;
	private String _mobile;
	private String _eMail;
	private boolean _autoLogin;
	
	/**
	 * Both hold values for all students joined with semicolons. This class never splits or joins
	 * them, so the caller must keep the separator consistent.
	 */
	private String  allSchoolName;
	private String allManagerStaffID;
	

	/**
	 * @return 返回所有学生的新东智校名称用分号隔开
	 */
	public String getAllSchoolName() {
		return allSchoolName;
	}

	/**
	 * @param allSchoolName 所有学生的新东智校名称用分号隔开
	 */
	public void setAllSchoolName(String allSchoolName) {
		this.allSchoolName = allSchoolName;
	}
	/**
	 * @return 返回所有学生的沟通助手ID用分号隔开
	 */
	public String getAllManagerStaffID() {
		return allManagerStaffID;
	}
	/**
	 * @param allManagerStaffID 所有学生的沟通助手ID用分号隔开
	 */
	public void setAllManagerStaffID(String allManagerStaffID) {
		this.allManagerStaffID = allManagerStaffID;
	}

	public String getNickName() {
		return _NickName;
	}
	public void setNickName(String NickName) {
		this._NickName = NickName;
	}
	/**
	 * @description 返回登录用户信息
	 * @return the _loginMobile
	 */
	public String getLoginMobile() {
		return _loginMobile;
	}
	
	/**
	 * @loginMobile 登录用户信息
	 * @param loginMobile the _loginMobile to set
	 */
	public void setLoginMobile(String loginMobile) {
		this._loginMobile = loginMobile;
	}
	
	/**
	 * @return 返回密码
	 */
	public String getPassword() {
		return _password;
	}
	
	/**
	 * @param password 登录密码
	 */
	public void setPassword(String password) {
		this._password = password;
	}
	
	/**
	 * @return 返回真实姓名
	 */
	public String getRealName() {
		return _realName;
	}
	
	/**
	 * @param realName 真实姓名
	 */
	public void setRealName(String realName) {
		this._realName = realName;
	}
	
	/**
	 * @return 返回手机号
	 */
	public String getMobile() {
		return _mobile;
	}
	
	/**
	 * @param mobile 设置手机号
	 */
	public void setMobile(String mobile) {
		this._mobile = mobile;
	}
	
	/**
	 * @返回邮箱
	 */
	public String getEMail() {
		return _eMail;
	}
	
	/**
	 * @param eMail 邮箱
	 */
	public void setEMail(String eMail) {
		this._eMail = eMail;
	}
	
	/**
	 * @返回是否自动登录 
	 */
	public boolean getAutoLogin() {
		return _autoLogin;
	}
	
	/**
	 * @param autoLogin 是否自动登录
	 */
	public void setAutoLogin(boolean autoLogin) {
		this._autoLogin = autoLogin;
	}
	
	private String _CustomerID;
	
	/**
	 * @return 客户ID
	 */
	public String getCustomerID(){
		return _CustomerID;
	}
	
	/**
	 * @param CustomerID 设置客户ID
	 */
	public void setCustomerID(String CustomerID){
		this._CustomerID=CustomerID;
	}
	
	private String _PassportID;
	
	/**
	 * @return 登录ID
	 */
	public String getPassportID(){
		return _PassportID;
	}
	
	/**
	 * @param PassportID 设置登录ID
	 */
	public void setPassportID(String PassportID){
		this._PassportID=PassportID;
	}

	/**
	 * Semicolon-joined CustomerID values for all students, while _CustomerID holds a single one.
	 * The two are set independently and are not kept in step here.
	 */
	private String _allStudentsID;
	/**
	 * @return 所有的CustomerID
	 */
	public String getAllStudentsID(){
		return _allStudentsID ;
	}
	
	/**
	 * @param allStudentsID AllCustomerID 集合用分号隔开
	 */
	public void setAllStudentsID(String allStudentsID){
		this._allStudentsID=allStudentsID;
	}
	
	private String _token; 
	
	/**
	 * @description 返回Token验证码
	 * @return Token验证码
	 */
	public String getToken(){
		return _token;
	}
	
	/**
	 * @description Token验证码
	 * @param token 设置Token验证码
	 */
	public void setToken(String token){
		this._token=token;
	}
	
	/**
	 * Kept as plain text. Nothing here parses or checks its format.
	 */
	private String _stime; 
	
	/**
	 * @description 返回登录时间
	 * @return 登录时间
	 */
	public String getStime(){
		return _stime;
	}
	
	/**
	 * @description 登录时间
	 * @param stime 登录时间
	 */
	public void setStime(String stime){
		this._stime=stime;
	}

	/**
	 * A boxed Double, so it is null until set. Unboxing it into a double before then throws
	 * NullPointerException.
	 */
	private Double _AssetInfo;
	public Double getAssetInfo()
	{
		return _AssetInfo;
	}
	public void setAssetInfo(Double AssetInfo)
	{
		this._AssetInfo = AssetInfo;
	}
	
	/**
	 * This is separate from _token, and setting one never changes the other.
	 */
	private String _AccessToken; 
	public String getAccessToken(){
		return _AccessToken;
	}
	public void setAccessToken(String AccessToken){
		this._AccessToken=AccessToken;
	}

	private String _CourseConfirmFunction; 
	public String getCourseConfirmFunction(){
		return _CourseConfirmFunction;
	}
	public void setCourseConfirmFunction(String CourseConfirmFunction){
		this._CourseConfirmFunction=CourseConfirmFunction;
	}
	
	/**
	 * @description 用户ID号
	 */
	private String _UserID;
	public String getUserID()
	{
		return _UserID;
	}
	public void setUserID(String UserID)
	{
		this._UserID = UserID;
	}
	
	/**
	 * @description 所在城市的ID
	 */
	private String _CityID;
	public String getCityID()
	{
		return _CityID;
	}
	public void setCityID(String CityID)
	{
		this._CityID = CityID;
	}
	
	/**
	 * @description 城市名称
	 */
	private String _CityName;
	public String getCityName()
	{
		return _CityName;
	}
	public void setCityName(String CityName)
	{
		this._CityName = CityName;
	}
	
	/**
	 * @description 用户类型
	 */
	private String UserType;
	public String getUserType()
	{
		return UserType;
	}
	public void setUserType(String _UserType)
	{
		this.UserType = _UserType;
	}
}
