// Stand-in for the driver's data source (oracle.jdbc.pool.OracleDataSource).
package oracle.jdbc.pool;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.OracleDriver;

public class OracleDataSource implements DataSource {
    private String url;
    private String user;
    private String password;

    public void setURL(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Connection getConnection() throws SQLException {
        return getConnection(user, password);
    }

    public Connection getConnection(String user, String password) throws SQLException {
        Properties p = new Properties();
        if (user != null) p.setProperty("user", user);
        if (password != null) p.setProperty("password", password);
        Connection c = new OracleDriver().connect(url, p);
        if (c == null) throw new SQLException("The database stand-in takes jdbc:h2: URLs only: " + url);
        return c;
    }

    /**
     * This stub drops the log writer and login timeout, giving null and 0, while the driver's data
     * source keeps and returns whatever was set.
     */
    public PrintWriter getLogWriter() {
        return null;
    }

    public void setLogWriter(PrintWriter out) {
    }

    public void setLoginTimeout(int seconds) {
    }

    public int getLoginTimeout() {
        return 0;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        throw new SQLException("Not a wrapper");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }
}
