/*
 * Declares the edits a hierarchy editor can record (attribute values, new members, reparenting,
 * removal, measure equations), plus init, getCommands to list the pending statements, and commit
 * and rollback.
 */
package oracle.olap.hierarchyviewer;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public interface HierarchyPersist {
		
	void init();

	void setAttribute(String member, String attribute, String value);

	void newMember(String member, String category, String listName);

	void updateMemberParent(String member, String newParent);
	
	void removeMember(String member);
	
	void setEquation(String measureName, String equation);

	List<String> getCommands();

	void commit() throws SQLException, IOException;

	void rollback() throws SQLException;
}
