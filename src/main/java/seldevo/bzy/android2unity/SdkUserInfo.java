package seldevo.bzy.android2unity;

/**
 * Package-private holder of role data. Every field is a String and stays null until assigned, so
 * numeric values and times are kept as text.
 */
class SdkUserInfo {
    public String GameCoinBalance;
    public String Action;
	public String VipLevel; //VIP等级
	public String ServerName; //服务器名称
	public String ServerID;//服务器ID
	public String GameUserLevel;//用户等级
	public String GameRoleGende;//用户性别
	public String GameRoleID;//角色ID
	public String GameRoleName;//用户名称
	public String GameBalance;//用户余额
	public String RoleCreateTim;//创建角色时间
	public String GameRolePower;//角色力量
	public String GameRoleMajor;//角色战斗力
	public String Friendlist;
	public String PartyName;//工会名称
	public String PartyId;//工会ID
	public String PartyRoleId;//工会角色ID
	public String PartyRoleName;//工会角色名称
	public String Profession;//职务
	public String ProfessionId;//玩家职位ID
	public String CommandName;
}
