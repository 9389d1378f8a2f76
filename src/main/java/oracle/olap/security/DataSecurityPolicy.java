/*
 * Plain holder for a data security policy: name, creation and modification times as Oracle
 * TIMESTAMP values, description, and a list of RealmConstraint. The constructor and setRealmDOs
 * store the given list reference, and getRealmDOs returns that same list. Changes made to it by a
 * caller are therefore seen by the policy.
 */
package oracle.olap.security;

import java.util.List;

import oracle.sql.TIMESTAMP;

public class DataSecurityPolicy {
    private String name;
    private TIMESTAMP createTime;
    private TIMESTAMP modifyTime;
    private String description;
    /**
     * Null after the no-argument constructor until setRealmDOs is called.
     */
    private List<RealmConstraint> realmDOs;

    public DataSecurityPolicy() {
    }

    public DataSecurityPolicy(String name, TIMESTAMP  createTime, TIMESTAMP  modifyTime, String description, List<RealmConstraint> realmDOs) {
        super();
        this.name = name;
        this.createTime = createTime;
        this.modifyTime = modifyTime;
        this.description = description;
        this.realmDOs = realmDOs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setCreateTime(TIMESTAMP createTime) {
        this.createTime = createTime;
    }

    public TIMESTAMP getCreateTime() {
        return createTime;
    }

    public void setModifyTime(TIMESTAMP modifyTime) {
        this.modifyTime = modifyTime;
    }

    public TIMESTAMP getModifyTime() {
        return modifyTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setRealmDOs(List<RealmConstraint> realmDOs) {
        this.realmDOs = realmDOs;
    }

    public List<RealmConstraint> getRealmDOs() {
        return realmDOs;
    }
}
