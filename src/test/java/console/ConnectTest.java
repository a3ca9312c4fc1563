/*
 * Connects new console sessions to the complex by each route the connect page offers: a remote
 * host as admin or viewer, this host through wbemexec, and two service processors. It then checks
 * the complex page that each connection ends on. Each test makes sure the console is running and
 * restores the shipped data first. Wrong passwords, for both WBEM and a service processor, must
 * end on the invalid-user error and leave the session unconnected.
 */
package console;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.parmgr.model.Provider;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.Test;
import org.ralraria.wbem.cim.CIMValue;

import standin.StandIns;

/** Connecting and the complex page for each cabinet renderer; connection errors. */
public class ConnectTest {

  @Before
  public void resetData() throws Exception {
    // The console is started before the reset so that the server it starts is running when the
    // data is restored.
    Console.start();
    StandIns.reset();
  }

  @Test
  public void superdomeOverHttpsAsAdmin() throws Exception {
    // as when Maven has fetched over HTTPS before: the JVM's default is fixed with the JDK's store
    System.clearProperty("javax.net.ssl.trustStore");
    SSLContext jdk = SSLContext.getInstance("TLS");
    // Null arguments make the context use the default key and trust managers. Installing its
    // factory as the default for HttpsURLConnection applies it to the whole JVM, and the console's
    // HTTPS connection to the WBEM server must still succeed.
    jdk.init(null, null, null);
    HttpsURLConnection.setDefaultSSLSocketFactory(jdk.getSocketFactory());
    String html = new Console().connect("admin", "admin-pw", null, null);
    assertTrue(html.contains("<h3>Complex sdlab</h3>"));
    assertTrue(html.contains("images/cell_sd.gif"));
    assertTrue(html.contains("Bay/Chassis 0/1"));
    assertTrue(html.contains("&raquo;dbserver"));
    assertTrue(html.contains("&raquo;webserver"));
    // An admin session must not be marked read only.
    assertFalse(html.contains("(read only)"));
  }

  @Test
  public void thisHostThroughWbemexec() throws Exception {
    Console console = new Console();
    // The local target needs no host, user or password fields.
    assertTrue(console.post("connect.jsp", "target", "local").contains("<h3>Complex sdlab</h3>"));
    // the local partition's operating system, read through wbemexec as the console's user
    assertTrue(console.get("partition.jsp?partition=0").contains("2.6.32"));
  }

  @Test
  public void keystoneThroughItsServiceProcessor() throws Exception {
    Console console = new Console();
    String html = console.connect("admin", "admin-pw", "sp-keystone", "ks-secret");
    assertTrue(html.contains("<h3>Complex keystone1</h3>"));
    assertTrue(html.contains("images/cell_ks.gif"));
    assertTrue(html.contains("&raquo;ks-db"));
    assertTrue(html.contains("&raquo;ks-app"));
    // disconnecting deletes the service processor's instance from the server
    console.get("connect.jsp?disconnect=true");
    Provider server = new Provider("localhost", "admin", "admin-pw");
    // A separate Provider queries the server directly. getOptionalInstance gives null when no
    // remote-complex instance has the service processor's address, and the connection is closed
    // afterwards.
    assertNull(server.getOptionalInstance("HP_NParRemoteComplex", "Address",
        new CIMValue("sp-keystone")));
    server.close();
  }

  @Test
  public void matterhornThroughItsServiceProcessor() throws Exception {
    String html = new Console().connect("admin", "admin-pw", "sp-matterhorn", "mh-secret");
    assertTrue(html.contains("<h3>Complex matterhorn1</h3>"));
    // This complex is drawn with the same cell image as keystone, and its cabinet number 8 appears
    // on the page.
    assertTrue(html.contains("images/cell_ks.gif"));
    assertTrue(html.contains("Cabinet 8"));
    assertTrue(html.contains("&raquo;mh-db"));
    assertTrue(html.contains("&raquo;mh-app"));
  }

  @Test
  public void readOnlyUserAndDisconnect() throws Exception {
    Console console = new Console();
    // Logging in as viewer marks the complex page as read only.
    assertTrue(console.connect("viewer", "viewer-pw", null, null).contains("(read only)"));
    String html = console.get("connect.jsp?disconnect=true");
    assertTrue(html.contains("Not connected."));
    // After disconnecting, the complex page shows the connect prompt instead of data.
    assertTrue(console.get("complex.jsp").contains("Connect to a complex"));
  }

  @Test
  public void wrongPasswordsGiveTheInvalidUserError() throws Exception {
    Console console = new Console();
    String html = console.connect("admin", "wrong", null, null);
    assertTrue(html.contains("The user name or password is not valid."));
    assertTrue(html.contains("window.location.href='connect.jsp'"));
    // A failed login leaves the session unconnected, so the complex page asks to connect.
    assertTrue(console.get("complex.jsp").contains("Connect to a complex"));
    // A correct WBEM login with a wrong service processor password gives the same error.
    html = console.connect("admin", "admin-pw", "sp-keystone", "wrong");
    assertTrue(html.contains("The user name or password is not valid."));
  }
}
