package com.hp.parmgr.util;

/**
 * A wrapper object strapped around all the credentials used to login to various server components.
 */
public class LoginCredentials implements Cloneable {

  private String serverUsername = null;
  private String wbemHost = null;
  private String wbemUsername = null;
  private String wbemPassword = null;
  private String ipmiHost = null;
  private String ipmiPassword = null;

  /**
   * Constructs a new LoginCredentials
   * @param serverUsername the username required to perform operations on the Server (cell power on/off for instance)
   * @param wbemHost the name of the host maintaining the WBEM services
   * @param wbemUsername the username to use for WBEM authentication with the above host
   * @param wbemPassword the password to use for WBEM authentication with the above host
   * @param ipmiHost  the name of the host for the iLO
   * @param ipmiPassword  the password to use for IPMI authentication with the above host
   */
  public LoginCredentials(String serverUsername, String wbemHost, 
                          String wbemUsername, String wbemPassword,
                          String ipmiHost, String ipmiPassword) {
    // Only this constructor sets serverUsername.
    this.serverUsername = serverUsername;
    // The constructors go through the public setters, so construction and later updates share one
    // assignment path.
    setWBEMCredentials(wbemHost, wbemUsername, wbemPassword);                            
    setIPMICredentials(ipmiHost, ipmiPassword);                            
  } //LoginCredentials
  
  /**
   * Constructs a new LoginCredentials
   * @param wbemHost the name of the host maintaining the WBEM services
   * @param wbemUsername the username to use for WBEM authentication with the above host
   * @param wbemPassword the password to use for WBEM authentication with the above host
   * @param ipmiHost  the name of the host for the iLO
   * @param ipmiPassword  the password to use for IPMI authentication with the above host
   */
  public LoginCredentials(String wbemHost, String wbemUsername, String wbemPassword,
                          String ipmiHost, String ipmiPassword) {
    // serverUsername stays null with this constructor.
    setWBEMCredentials(wbemHost, wbemUsername, wbemPassword);
    setIPMICredentials(ipmiHost, ipmiPassword);                            
  } //LoginCredentials
  
   /**
    * Retrieve the supplied username to use for performing operations on the Server
    * @return the username to use for performing operations on the Server
    */
  public String getServerUsername() {
  	 return serverUsername;
  } //getServerUsername
   
  /**
   * @param host the host that maintains the WBEM services
   * @param username the username to use for WBEM authentication with the above host
   * @param password the password to use for WBEM authentication with the above host
   */
  public void setWBEMCredentials(String host, String username, String password) {
    this.wbemHost = host;
    wbemUsername = username;
    wbemPassword = password;
  } //setWBEMCredentials

  /**
   * @param host the host that maintains the WBEM services
   */
  public void setWBEMHost(String host) {
    // This replaces only the host; the WBEM username and password stay as they were.
    this.wbemHost = host;
  } //setWBEMHost
  
  /**
   * @return the host that maintains the WBEM services
   */
  public String getWBEMHost() {
    return wbemHost;
  } //getWBEMHost
  
  /**
   * @return the username to use for WBEM authentication with the host
   */
  public String getWBEMUsername() {
    return wbemUsername;
  } //getWBEMUsername

  /**
   * @return the password to use for WBEM authentication with the host
   */
  public String getWBEMPassword() {
    return wbemPassword;
  } //getWBEMPassword

  /**
   * @param host the host that maintains the iLO service
   * @param password the password to use for IPMI authentication with the above host
   */
  public void setIPMICredentials(String host, String password) {
    this.ipmiHost = host;
    this.ipmiPassword = password;
  } //setIPMICredentials
  
  /**
   * @return the host that maintains the iLO service
   */
  public String getIPMIHost() {
    return ipmiHost;
  } //getIPMIHost

  /**
   * @return the password to use for IPMI authentication with the host
   */
  public String getIPMIPassword() {
    return ipmiPassword;
  } //getIPMIPassword
  
  
  /**
   * Overrides Object.clone().  Leverages on Object.clone, which is memberwise copy.
   * Since all the members are of immutable types, satisfies the function of a deep copy.
   */
  public Object clone() {
    try {
      // This is a field-by-field copy. The clone shares the same String objects, which cannot
      // change, so later setter calls on either copy do not affect the other.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      // This class implements Cloneable, so Object.clone does not throw here and null is not
      // returned in practice.
      return null;
    }
  } //clone

} //LoginCredentials
