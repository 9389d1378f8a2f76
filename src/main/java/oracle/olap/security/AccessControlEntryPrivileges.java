/*
 * Pairs a user with a list of privilege names, a grant flag and a user type, all set once in the
 * constructor and read through getters.
 */
package oracle.olap.security;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessControlEntryPrivileges
{
	private String m_user;
	private List<String> m_accessPrivs = new ArrayList<String>();
	private boolean m_grant;
	private String m_userType;
	
	public AccessControlEntryPrivileges(String user, List<String> accessPrivs, boolean grant, String type)
	{
		m_user = user;

		// Copies the given names, so later changes to the caller's list do not reach this object;
		// getAccessPrivs hands out this copy itself.
		Iterator<String> it = accessPrivs.iterator();
		
		while(it.hasNext())
		{
			String obj = it.next();
			m_accessPrivs.add(obj);
		}
		m_grant = grant;
		m_userType = type;
	}
	
	public String getUser()
	{
		return m_user;
	}
	
	public List<String> getAccessPrivs()
	{
		return m_accessPrivs;
	}

	public boolean isGranted()
	{
		return m_grant;
	}

	public String getUserType()
	{
		return m_userType;
	}
}
