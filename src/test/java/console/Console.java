package console;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.webapp.WebAppContext;

import standin.StandIns;

/**
 * Shared test helper: runs the web application (src/main/webapp, context /parmgr, the classes of
 * the test class path) in an embedded Jetty, once per JVM, against the WBEM server stand-in; each
 * instance is a browser session (it keeps the session cookie and follows redirects).
 * <pre>
 *   Console c = new Console();
 *   c.connect("admin", "admin-pw", null, null);   // or a service processor address and password
 *   String html = c.get("complex.jsp");             // pages are relative to /parmgr/jsp/
 *   html = c.post("connect.jsp", "host", "localhost", "user", "admin", ...);
 * </pre>
 */
public class Console {

  /**
   * The server and its address are static: one Jetty per JVM, shared by every test class.
   */
  private static Server server;
  private static String base;

  /**
   * Only the cookie's name=value part is kept, and it is sent on each request of this instance.
   */
  private String cookie;
  private int status;

  /** A new session; starts the WBEM server stand-in and the console if not yet running. */
  public Console() throws Exception {
    start();
  }

  public static synchronized void start() throws Exception {
    if (server != null) {
      return;
    }
    StandIns.start();
    server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    // Port 0 takes any free port on loopback. base is built from the real port once the server has
    // started.
    connector.setPort(0);
    server.addConnector(connector);
    final WebAppContext context = new WebAppContext();
    context.setContextPath("/parmgr");
    context.setResourceBase("src/main/webapp");
    // Classes on the test class path win over any copy in the web application.
    context.setParentLoaderPriority(true);
    // Jasper looks up its InstanceManager under this attribute name.
    context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
    // JSP support (what the container's own initializer does)
    context.addBean(new JspStarter(context));
    server.setHandler(context);
    server.start();
    base = "http://127.0.0.1:" + connector.getLocalPort();
  }

  /** GET a page ("complex.jsp", or an absolute path "/parmgr/...") and return its HTML. */
  public String get(String path) throws Exception {
    return request("GET", path, null);
  }

  /** POST name, value, name, value, ... to a page and return the HTML of the answer. */
  public String post(String path, String... params) throws Exception {
    StringBuilder body = new StringBuilder();
    // Parameters come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException. A
    // null value is sent as empty.
    for (int i = 0; i < params.length; i += 2) {
      if (i > 0) {
        body.append('&');
      }
      body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
          .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
    }
    return request("POST", path, body.toString());
  }

  /** Connects through the remote-host form to the WBEM server stand-in on localhost over HTTPS,
   * to a service processor's complex when spAddress is not null; returns the page it ends on. */
  public String connect(String user, String password, String spAddress, String spPassword)
      throws Exception {
    return post("connect.jsp", "target", "remote", "host", "localhost", "user", user,
        "password", password, "spAddress", spAddress, "spPassword", spPassword);
  }

  /** A new session on the shipped data, connected to the Superdome complex as admin. */
  public static Console asAdmin() throws Exception {
    start();
    // Resets before the session connects, so the session sees the shipped data.
    StandIns.reset();
    Console console = new Console();
    console.connect("admin", "admin-pw", null, null);
    return console;
  }

  /** HTTP status of the last answer (after redirects). */
  public int status() {
    return status;
  }

  private String request(String method, String path, String body) throws Exception {
    URL url = new URL(path.startsWith("/") ? base + path : base + "/parmgr/jsp/" + path);
    // Follows at most 10 redirects, then throws.
    for (int redirects = 0; redirects < 10; redirects++) {
      HttpURLConnection c = (HttpURLConnection) url.openConnection();
      // Redirects are followed here so each hop's Set-Cookie is kept and a POST turns into a GET.
      c.setInstanceFollowRedirects(false);
      c.setRequestMethod(method);
      if (cookie != null) {
        c.setRequestProperty("Cookie", cookie);
      }
      if (body != null) {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
      }
      status = c.getResponseCode();
      String setCookie = c.getHeaderField("Set-Cookie");
      if (setCookie != null) {
        // getHeaderField gives only the last Set-Cookie header; attributes such as Path are
        // dropped.
        cookie = setCookie.split(";")[0];
      }
      // Error answers come from the error stream, which may be null; the body is then empty.
      InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
      ByteArrayOutputStream html = new ByteArrayOutputStream();
      if (in != null) {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
          html.write(buffer, 0, n);
        }
        in.close();
      }
      // Anything but a 3xx answer, errors included, is returned. Its code stays in status.
      if (status / 100 != 3) {
        return html.toString("UTF-8");
      }
      // Location may be relative; it is resolved against the current URL.
      url = new URL(url, c.getHeaderField("Location"));
      // The redirect is followed as a GET without a body, as a browser does after a POST.
      method = "GET";
      body = null;
    }
    throw new IllegalStateException("too many redirects: " + url);
  }

  /** Runs the JSP initializer when the context starts, with the context's class loader. */
  private static class JspStarter extends AbstractLifeCycle
      implements ServletContextHandler.ServletContainerInitializerCaller {
    private final ServletContextHandler context;

    JspStarter(ServletContextHandler context) {
      this.context = context;
    }

    protected void doStart() throws Exception {
      ClassLoader old = Thread.currentThread().getContextClassLoader();
      // The initializer runs with the web application's class loader, and the old loader is
      // restored even when it fails.
      Thread.currentThread().setContextClassLoader(context.getClassLoader());
      try {
        new JettyJasperInitializer().onStartup(null, context.getServletContext());
        super.doStart();
      } finally {
        Thread.currentThread().setContextClassLoader(old);
      }
    }
  }
}
