/*
 * Finds the analytic workspace objects behind a dimension by sending SHOW OBJORG commands over a
 * JDBC connection through DatabaseUtils.ExecuteSPL. Owner and workspace name are fixed at
 * construction. Both are used inside each command and also as the "owner.awName!" prefix on every
 * name the list method returns. The single-object method returns the raw command result.
 */
package oracle.olap.app.olapmetadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.olap.app.Resources;
import oracle.olap.app.db.DatabaseUtils;

public class DimensionAWObjectsImpl implements DimensionAWObjects{

    /**
     * The same owner and workspace apply to every dimension, since getAWOwner and getAWName ignore
     * their dim argument.
     */
    private String owner;
    private String awName;
    private Connection conn;
    private Resources resources;

    public DimensionAWObjectsImpl(String owner, String awName, Connection conn, Resources resources){
        this.owner = owner;
        this.awName = awName;
        this.conn = conn;
        this.resources = resources;
    }


    public String getAWOwner(String dim) {
        return this.owner;
    }

    public String getAWName(String dim) {
        return this.awName;
    }

    /**
     * Issues six commands in the fixed order DIMENSION, LEVELREL, PARENTREL, INHIER, HIERLIST,
     * LEVELLIST, so callers can read entries by position. Each result is qualified: owner SALES,
     * workspace SALESAW and result X give SALES.SALESAW!X. A null result is concatenated as the
     * text null.
     */
    public List<String> getAWDimensionDeploymentObjects(String dim) throws SQLException, IOException {
        List<String> objects = new ArrayList<String>();

        //dim
        String dimObj = this.getAWDimensionDeploymentObject(dim, DIMENSION);
        objects.add(this.owner + "." + this.awName + "!" + dimObj);

        //levelrel
        String levelrelObj = this.getAWDimensionDeploymentObject(dim, LEVELREL);
        objects.add(this.owner + "." + this.awName + "!" + levelrelObj);

        //parentrel
        String parentrelObj = this.getAWDimensionDeploymentObject(dim, PARENTREL);
        objects.add(this.owner + "." + this.awName + "!" + parentrelObj);

        //inhier
        String inhierObj = this.getAWDimensionDeploymentObject(dim, INHIER);
        objects.add(this.owner + "." + this.awName + "!" + inhierObj);

        //hierlist
        String hierlistObj = this.getAWDimensionDeploymentObject(dim, HIERLIST);
        objects.add(this.owner + "." + this.awName + "!" + hierlistObj);

        //levellist
        String levellListObj = this.getAWDimensionDeploymentObject(dim, LEVELLIST);
        objects.add(this.owner + "." + this.awName + "!" + levellListObj);

        return objects;
    }

    public String getAWDimensionDeploymentObject(String dim, String type) throws SQLException, IOException {
        String obj = null;

        // Type matching ignores case, so "inhier" works like INHIER. A type outside the six kinds
        // matches no branch and the method returns null, and a null type throws
        // NullPointerException.
        if (type.equalsIgnoreCase("DIMENSION")){
            //dim
            String dimCmd = "SHOW OBJORG(dim OWNER '" + this.owner + "' '" + dim + "')";
            obj = DatabaseUtils.ExecuteSPL(conn, dimCmd);
        }
        else if (type.equalsIgnoreCase("LEVELREL")){
            //levelrel
            String levelrelCmd = "SHOW OBJORG(levelrel OWNER '" + this.owner + "' '" + dim + "')";
            obj = DatabaseUtils.ExecuteSPL(conn, levelrelCmd);
        }
        else if (type.equalsIgnoreCase("PARENTREL")){
            //parentrel
            String parentrelCmd = "SHOW OBJORG(parentrel OWNER '" + this.owner + "' '" + dim + "')";
            obj = DatabaseUtils.ExecuteSPL(conn, parentrelCmd);
        }
        else if (type.equalsIgnoreCase("INHIER")){
            //inhier
            String inhierCmd = "SHOW OBJORG(inhiervalueset OWNER '" + this.owner + "' '" + dim + "')";
            obj = DatabaseUtils.ExecuteSPL(conn, inhierCmd);
        }
        else if (type.equalsIgnoreCase("HIERLIST")){
            //hierlist
            String hierlistCmd = "SHOW OBJORG(hierdim OWNER '" + this.owner + "' '" + dim + "')";
            obj = DatabaseUtils.ExecuteSPL(conn, hierlistCmd);
        }
        else if (type.equalsIgnoreCase("LEVELLIST")){
            //levellist
            String levellistCmd = "SHOW OBJORG(leveldim OWNER '" + this.owner + "' '" + dim + "')";
            obj = DatabaseUtils.ExecuteSPL(conn, levellistCmd);
        }
        return obj;
    }

}
