/*
 * Keeps two SQLite database files for the scanner. One holds admin names and passwords; the other
 * holds a task log table and a Qurantine table. createdb creates every table the other methods
 * read and write, and adds a default admin row if none exists. Each method opens its own JDBC
 * connection, runs its SQL and closes it, so calls share no connection state. Read methods build
 * JSON strings by hand, escape column values through json, and return "0" instead when any step
 * throws. Login and password methods return short status words.
 */
package virusscan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Sqlite {

	@SuppressWarnings("unused")
    public String createdb() 
	{
		// rtnv ends as the success message or the message of the last exception. The second block
		// overwrites it only on failure, so an error from the user database is kept unless the log
		// database also fails.
		String rtnv="";
		Connection c = null;
		Statement stmt = null;
		
		try {
	         // Loading org.sqlite.JDBC registers the driver, so DriverManager can resolve
	         // jdbc:sqlite URLs here and in the second block below.
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/user.db");
	         
	         rtnv = "createdb Opened database successfully";
	         stmt =  c.createStatement();		
	         // IF NOT EXISTS lets createdb run again on an existing database without error.
	         String sql = "CREATE TABLE IF NOT EXISTS adminuser  ("
						+ "name           CHAR(50)  PRIMARY KEY  NOT NULL,"
					    + "  password        CHAR(50)     NOT NULL" + ");";
	         stmt.executeUpdate(sql);
	         
	         // Looks up the admin row so that the default account is inserted only when it is
	         // absent.
	         String sql3_1 =" SELECT name FROM adminuser where name = 'admin' ;";
			String useid="";
	         ResultSet rs = stmt.executeQuery(sql3_1);
	         while(rs.next()){
	        	 useid = rs.getString("name");
	         }
	         rs.close();
	         
	         // useid keeps its initial empty value when the loop read no row, and only then is the
	         // default admin row added. name is the primary key, so a second insert of it would
	         // fail.
	         if(useid==""){
	        	 String sql3 = " INSERT INTO adminuser (name,password) " +"values ('admin','admin1234');";
	             stmt.executeUpdate(sql3);
	         }
	         
	         stmt.close();
	         c.close();
	     } catch ( Exception e ) {
	         rtnv = e.getClass().getName() + ": " + e.getMessage();
	     }
		
		//Log create
		try {
	         // The log and quarantine tables live in a separate database file from the user table.
	         // This block runs even if the first one threw.
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");

	         stmt =  c.createStatement();		
	         // date is plain text. log_insert fills it with SQLite's local DATETIME string, and
	         // log_select compares that string as text.
	         String sql2 = "CREATE TABLE IF NOT EXISTS log  (" +
		                   "seq         integer     primary key autoincrement," +
		                   "  level          CHAR(50)  "  +  "     NULL," +
		                   "  taskname          CHAR(50)  "  +  "     NULL," +
		                   "  infomation          CHAR(50)  "  +  "     NULL," +
		                   "  date          CHAR(50)  "    +   "    NULL " + 
		                   ")" ;
	         stmt.executeUpdate(sql2);
	         
	         // Qurantine 테이블 생성
	         String sqlquar = "CREATE TABLE IF NOT EXISTS Qurantine  (" +
		                   "seq         integer     primary key autoincrement," +
		                   "  backfilename          CHAR(60)  "  +  "     NULL," +
		                   "  virusname          CHAR(50)  "  +  "     NULL," +
		                   "  filename          CHAR(60)  "  +  "     NULL," +
		                   "  storepath          CHAR(256)  "  +  "     NULL," +
		                   "  date          CHAR(50)  "    +   "    NULL " + 
		                   ")" ;
	         stmt.executeUpdate(sqlquar);
	         
	         stmt.close();
	         c.close();
	     } catch ( Exception e ) {
	         rtnv = e.getClass().getName() + ": " + e.getMessage();
	     }
		
		 return rtnv;
	}
	
	/**
	 * Fixed reply that touches no database.
	 */
	public String test1()
	{
		return "OK";
	}
	
	/**
	 * Returns "loginfail" for a wrong password, an unknown name or any database error, because
	 * password then stays null and pass.equals(null) is false. pass itself must be non-null, or
	 * the comparison throws NullPointerException.
	 */
	public String loginselect(String id, String pass)
	{
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String password = null;
		
		String sql = "SELECT password FROM adminuser where name = ?" ;
		try {
	         Class.forName("org.sqlite.JDBC");
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/user.db");
	         c.setReadOnly(false);
	         stmt =  c.prepareStatement(sql);
	         stmt.setString(1, id);
	         
	         rs= stmt.executeQuery();
	         // name is the primary key, so at most one row comes back.
	         while ( rs.next() ) {
	        	 password = rs.getString("password");
	        }

	        rs.close();
	        stmt.close();
	        c.close();
	     } catch ( Exception e ) {
	     }
		finally {
			// Closes whatever the try left open after an exception. Closing an already closed JDBC
			// object has no effect.
			if (rs != null) {
	            try { rs.close(); } catch (SQLException ignore) {}
	        }
	        if (stmt != null) {
	            try { stmt.close(); } catch (SQLException ignore) {}
	        }
	        if (c != null) {
	            try { c.close(); } catch (SQLException ignore) {}
	        }
	    }
		
		if(pass.equals(password))
			return "loginok";
		else
			return "loginfail";
		
	}
	
	/**
	 * Adds a user row. A duplicate name breaks the primary key, and the resulting exception is
	 * only printed, so the caller gets no sign of failure.
	 */
	public void insertdata(String id, String pass)
	{
		Connection c = null;
		PreparedStatement stmt = null;
		
		String sql = "insert into adminuser(name, password) values(?, ?)";
		// Prints the SQL text with its placeholders, not the bound values.
		System.out.println(sql);
		try {
	         Class.forName("org.sqlite.JDBC");
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/user.db");
	         c.setReadOnly(false);
	         stmt =  c.prepareStatement(sql);
	         stmt.setString(1, id);
	         stmt.setString(2, pass);
	         
	         stmt.executeUpdate();

	        stmt.close();
	        c.close();
	     } catch ( Exception e ) {
	    	 System.out.println( e.getClass().getName() + ": " + e.getMessage() );
	     }
	     finally {
	        if (stmt != null) {
	            try { stmt.close(); } catch (SQLException ignore) {}
	        }
	        if (c != null) {
	            try { c.close(); } catch (SQLException ignore) {}
	        }
	    }
	}
	
	
	/**
	 * Returns "ok" only when pass matches the stored password for id, "notagree" when it does not,
	 * and "error" after any exception. InterruptedException can come only from the sleeps in the
	 * error path.
	 */
	public String PasswdUpdate(String id ,String pass,String newpass) throws InterruptedException
	{
		Connection c = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// count(*) always yields one row, and name is unique, so ucnt is 1 for a matching name and
		// password and 0 otherwise.
		int ucnt = 0;
		
		String sqls = "SELECT count(*) FROM adminuser where name = ? and password = ? " ;
		String rtnval="";
		
		try {
	         Class.forName("org.sqlite.JDBC");
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/user.db");
	         c.setReadOnly(false);
	         stmt =  c.prepareStatement(sqls);
	         stmt.setString(1, id);
	         stmt.setString(2, pass);
	         
	         rs= stmt.executeQuery();
	         while ( rs.next() ) {
	        	 ucnt = rs.getInt(1);
	        }
	         
	         // The update is keyed on name alone because the count above has already checked the
	         // old password.
	         if(ucnt>0){
	        	 String sqlup = "UPDATE adminuser set password = ? where name = ? " ;
	        	 PreparedStatement upstmt = c.prepareStatement(sqlup);
	        	 upstmt.setString(1, newpass);
	        	 upstmt.setString(2, id);
	        	 upstmt.executeUpdate();
	        	 upstmt.close();
	        	 rtnval = "ok";
	         }
	         else
	        	 rtnval= "notagree";

	        rs.close();
	        stmt.close();
	        c.close();
	     } catch ( Exception e ) {
	    	 System.out.println( e.getClass().getName() + ": " + e.getMessage() );
	    	 ScanStatus scanStatus = new ScanStatus();
	    	 // On failure, any old temp.db is removed, user.db is renamed to temp.db and copied
	    	 // back as a new user.db, and then the service is restarted. The two sleeps hold the
	    	 // caller for about eight seconds before "error" is returned.
	    	 scanStatus.cmd_exec("cd /opt/turbovaccine/vaccine; rm -f ./temp.db; mv user.db temp.db; cp temp.db user.db;");
	    	 Thread.sleep(5000);
	    	 scanStatus.cmd_exec("/etc/init.d/turbovaccine restart");
	    	 Thread.sleep(3000);
	    	 rtnval= "error";
	     }
		finally {
			if (rs != null) {
	            try { rs.close(); } catch (SQLException ignore) {}
	        }
	        if (stmt != null) {
	            try { stmt.close(); } catch (SQLException ignore) {}
	        }
	        if (c != null) {
	            try { c.close(); } catch (SQLException ignore) {}
	        }
	    }
		
		return rtnval;
		
		
	}
		
	
	/**
	 * Builds one page of log rows as JSON, newest first. paging is only echoed into currentPage,
	 * while pagesize is used as the row OFFSET. Each page holds at most 10 rows, which matches the
	 * fixed pageSize of "10".
	 */
	public String log_select(int paging, int pagesize,String start,String end,String taskname)
	{
		Connection c = null;
		PreparedStatement stmt = null;
		String rtnv = null;
		
		int rowcount = 0;
		
		// Each non-empty filter adds one clause joined by "and", and its value goes into params in
		// the same order. For example, with start and taskname set and end empty, datefor is "
		// date  >= ?  and taskname  = ? " and params is [start + " 00:00:00", taskname].
		String datefor = "";
		// values bound to the ? placeholders of datefor, in order
		List<String> params = new ArrayList<String>();
		
		// start, end and taskname must be non-null. A NullPointerException here happens before the
		// try and is not turned into "0".
		if(!start.equals(""))
		{
			datefor += " date  >= ? " ;
			// The time suffixes widen a day-only value to cover the whole day when it is compared
			// as text against log_insert's datetime strings.
			params.add(start +" 00:00:00");
		}
		if(!end.equals(""))
		{
			if(!datefor.equals(""))
				datefor += " and date  <= ? " ;
			else
				datefor += " date  <= ? " ;
			params.add(end +" 23:59:59");
		}
		if(!taskname.equals(""))
		{
			if(!datefor.equals(""))
				datefor += " and taskname  = ? " ;
			else
				datefor += " taskname  = ? " ;
			params.add(taskname);
		}
		if(datefor.equals(""))
		{
			// 1=1 keeps the WHERE clause valid when no filter is set.
			datefor  = "1=1";
		}
		
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");

	         // The count uses the same filter and bindings as the page query, so totalCount is the
	         // filtered total, not the table size.
	         stmt =  c.prepareStatement("SELECT count(*) FROM log where "+ datefor +" ;");
	         for (int p = 0; p < params.size(); p++)
	        	 stmt.setString(p + 1, params.get(p));
	         ResultSet rs = stmt.executeQuery();
	         
	         if ( rs.next() ) 
	        	 rowcount = rs.getInt(1);
	         rs.close();
	         stmt.close();
	         
	         rtnv = "{\"totalCount\":\""+rowcount+"\",\"pageSize\":\"10\",\"currentPage\":\""+paging+"\",\"poiList\":[";
	         
	         // The query skips pagesize matches and then takes 10. For pagesize 20, the page holds
	         // matches 21 to 30, counted from the newest.
	         stmt =  c.prepareStatement("SELECT * FROM log where " + datefor+ " order by seq desc  LIMIT 10 OFFSET  "  +pagesize);
	         for (int p = 0; p < params.size(); p++)
	        	 stmt.setString(p + 1, params.get(p));
	         rs = stmt.executeQuery();
	         int i=0;
	         while ( rs.next() ) {	             
	            String level = json(rs.getString("level"));
	            String taskname2 = json(rs.getString("taskname"));
	            // infomation is the only field with line breaks removed, and here null becomes an
	            // empty string. Other null columns pass through json as null and print as the text
	            // null inside the quotes.
	            String infomation = json(Objects.toString(rs.getString("infomation"), "").replaceAll("(\r\n|\r|\n|\n\r)",""));
	            String date = json(rs.getString("date"));
	            
	            // The i > 0 check puts a comma only between objects, so an empty result gives an
	            // empty poiList.
	            if(i>0)
	            	rtnv += " , ";
	            rtnv += "{ \""+"level"+"\":\""  +level  + "\" ,"+ 
	            			"\""+"taskname" +"\":\""   + taskname2  + "\" ," +
	            			"\""+"infomation"+"\":\""  + infomation  + "\" ,"+ 
    						"\""+"date"+"\":\""  + date  + "\" }";
	           
	           i++;
	         }
	         rtnv += "]} ";
	         
	         rs.close();
	         stmt.close();
	         c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }
		finally {
	        // The connection is closed here even when an exception skipped the close above.
	        if (c != null) {
	            try { c.close(); } catch (SQLException ignore) {}
	        }
	    }
		return rtnv;
	}
	
	 

	/**
	 * Returns {"totalCount":"N"} with the Qurantine row count quoted as text, or the bare string
	 * "0" on failure.
	 */
	public String qurantine_totalcnt()
	{
		Connection c = null;
		Statement stmt = null;
		String rtnv = null;
		
		int rowcount = 0;	
		
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");
	         stmt =  c.createStatement();		
	         ResultSet rs = stmt.executeQuery("SELECT count(*) FROM Qurantine  ;");
	         
	         if ( rs.next() ) 
	        	 rowcount = rs.getInt(1);
	         rs.close();
	         stmt.close();
	         
	         rtnv = "{\"totalCount\":\""+rowcount+"\"";
	         rtnv += "} ";

	         rs.close();
	         stmt.close();
	         c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }
		return rtnv;
	}
	
	/**
	 * Builds one page of quarantine records as JSON, newest first. currentPage echoes paging, and
	 * pageSize is always "20" whatever pagesize is.
	 */
	public String qurantine_select(int paging, int pagesize)
	{
		Connection c = null;
		Statement stmt = null;
		String rtnv = null;
		
		int rowcount = 0;	
		
		try {
	            Class.forName("org.sqlite.JDBC");	         
		    c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");

	            stmt =  c.createStatement();		
	            ResultSet rs = stmt.executeQuery("SELECT count(*) FROM Qurantine  ;");
	         
	            if ( rs.next() ) 
	        	    rowcount = rs.getInt(1);
	            rs.close();
	            stmt.close();
	         
	            rtnv = "{\"totalCount\":\""+rowcount+"\",\"pageSize\":\"20\",\"currentPage\":\""+paging+"\",\"poiList\":[";
			
	            stmt =  c.createStatement();
	            // SQLite reads LIMIT a,b as offset a and count b. So paging 20 with pagesize 20
	            // returns matches 21 to 40.
	            rs = stmt.executeQuery("SELECT * FROM Qurantine  order by seq desc  LIMIT "+ paging +","  +pagesize);
	         
	            int i=0;
	            while ( rs.next() ) {	             
	            	String backfilename = json(rs.getString("backfilename"));
	            	String virusname = json(rs.getString("virusname"));
			String filename = json(rs.getString("filename"));
			String storepath = json(rs.getString("storepath"));
			String date = json(rs.getString("date"));
	            
			if(i>0)
			{
	           		rtnv += " , ";
			}

	            	// Columns are renamed for the client, for example virusname goes out last as
	            	// THREAT and backfilename as BackFName.
	            	rtnv += "{ \""+"BackFName"+"\":\""  + backfilename  + "\" ,"+ 
	            		 "\""+"FName" +"\":\""   + filename  + "\" ," +
	            		 "\""+"PATH"+"\":\""  + storepath  + "\" ,"+ 
				 "\""+"TIME"+"\":\""  + date  + "\","+ 
    				 "\""+"THREAT"+"\":\""  + virusname  + "\" }";
	           
		    	i++;
	        }
	         rtnv += "]} ";
	         
	        rs.close();
	        stmt.close();
	        c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }

		return rtnv;
	}
		
	/**
	 * Returns the five newest log entries. The infomation column is sent under the key taskname,
	 * together with date.
	 */
	public String log_top5select()
	{
		Connection c = null;
		Statement stmt = null;
		String rtnv = null;
				
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");
	         
	         rtnv = "{\"poiList\":[";
	         stmt =  c.createStatement();
	         ResultSet rs = stmt.executeQuery("SELECT infomation, date  FROM log  order by seq desc  LIMIT 5");
	         int i=0;
	         while ( rs.next() ) {	             
	            String infomation = json(Objects.toString(rs.getString("infomation"), "").replaceAll("(\r\n|\r|\n|\n\r)",""));
	            String date = json(rs.getString("date"));
	            
	            if(i>0)
	            	rtnv += " , ";
	            rtnv += "{ \""+"taskname"+"\":\""  +infomation  + "\"  ,"+ "\""+"date"+"\":\""  + date  + "\" }";
	           
	           i++;
	         }
	         rtnv += "]} ";
	         
	         rs.close();
	         stmt.close();
	         c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }
		return rtnv;
	}
	
	/**
	 * Lists each distinct log taskname once, sorted, as poiList entries. A null taskname is
	 * included and prints as the text null.
	 */
	public String get_log_takename()
	{
		Connection c = null;
		Statement stmt = null;
		String rtnv = null;
				
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");
	         
	         rtnv = "{\"poiList\":[";
	         stmt =  c.createStatement();
	         ResultSet rs = stmt.executeQuery("SELECT distinct taskname  FROM log  order by taskname");
	         int i=0;
	         while ( rs.next() ) {	             
	            String taskname = json(rs.getString("taskname"));
	            
	            if(i>0)
	            	rtnv += " , ";
	            rtnv += "{ \""+"taskname"+"\":\""  +taskname  + "\" }";
	           
	           i++;
	         }
	         rtnv += "]} ";
	         
	         rs.close();
	         stmt.close();
	         c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }
		return rtnv;
	}
	
	/**
	 * Reports the date of the newest engine-update log row and of the newest row for any of the
	 * three scan task names. With no matching rows, enginlateupdte stays null and prints as the
	 * text null, while scanlate stays empty and prints as an empty string.
	 */
	public String Main_Status()
	{
		Connection c = null;
		Statement stmt = null;
		String rtnv = null;
		String enginlateupdte = null;
		String scanlate = "";
				
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");
	        
	         stmt = c.createStatement();
	         ResultSet rs = stmt.executeQuery("SELECT date  FROM log where taskname ='엔진 업데이트'  order by seq desc limit 1 ;");
	         if ( rs.next() )
	            enginlateupdte = rs.getString("date");
	         
	         rs.close();
	         stmt.close();
	         
	         stmt = c.createStatement();
	         ResultSet rs2 = stmt.executeQuery("SELECT date  FROM log where (taskname ='바이러스 검사' or taskname ='수동 검사' or taskname ='예약 검사') " +
	         		"order by seq desc limit 1 ;");
	         if ( rs2.next() ) 
	            scanlate = rs2.getString("date");	            
	         rs2.close();
	         stmt.close();

	         rtnv ="{\"enginlateupdte\":\""+enginlateupdte  + "\","+ 
       				"\""+ "scanlate"+"\":\""  + scanlate  + "\"" +"}";
	         
	         stmt.close();
	         c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }
		return rtnv;
	}
	
	/**
	 * Runs the same two lookups as Main_Status under different keys and adds the version from
	 * ScanStatus.getVaccineVersion. Any exception thrown by the queries or by that call yields
	 * "0".
	 */
	public String SoftCamp_Info()
	{
		Connection c = null;
		Statement stmt = null;
		String rtnv = null;
		String enginlateupdte = null;
		String scanlate = "";
				
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");	        
	         stmt = c.createStatement();
	         ResultSet rs = stmt.executeQuery("SELECT date  FROM log where taskname ='엔진 업데이트'  order by seq desc limit 1 ;");
	         if ( rs.next() )
	            enginlateupdte = rs.getString("date");
	         
	         rs.close();
	         stmt.close();
	         
	         stmt = c.createStatement();
	         ResultSet rs2 = stmt.executeQuery("SELECT date  FROM log where (taskname ='바이러스 검사' or taskname ='수동 검사' or taskname ='예약 검사') " +
	         		"order by seq desc limit 1 ;");
	         if ( rs2.next() ) 
	            scanlate = rs2.getString("date");
	         
	         rs2.close();
	         stmt.close();
		 
		 ScanStatus scanStatus = new ScanStatus();
		 String vacver =scanStatus.getVaccineVersion();
	         
	         rtnv ="{\"lastenginlateupdte\":\""+enginlateupdte  + "\","+ 
       				"\""+ "lastscandate"+"\":\""  + scanlate  + "\"" + 
       				",\""+ "currentlinuxVaccineVersion"+"\":\""  + vacver  + "\"" +"}";
	         
	         stmt.close();
	         c.close();
	         
		} catch ( Exception e ) {
			rtnv = "0";
	     }
		return rtnv;
	}
	
	/**
	 * Appends one log row. Errors are swallowed, so a failed insert is silent to the caller.
	 */
	public void log_insert(String level,String task, String info)
	{
		Connection c = null;
		PreparedStatement stmt = null;
		String sql = null;
				
		try {
	         Class.forName("org.sqlite.JDBC");	         
	         c = DriverManager.getConnection("jdbc:sqlite:/opt/turbovaccine/vaccine/turbovaccine.db");
	         	         
	         // SQLite stamps the date at insert time in local time as YYYY-MM-DD HH:MM:SS text.
	         // Because of this format, text order matches time order in log_select's range filter.
	         sql = "INSERT INTO log (level,taskname,infomation,date) " +
	                    "VALUES (?, ?, ?, DATETIME('NOW', 'LOCALTIME') );";
	         stmt =  c.prepareStatement(sql);
	         stmt.setString(1, level);
	         stmt.setString(2, task);
	         stmt.setString(3, info);
	         stmt.executeUpdate();

		     stmt.close();
   	         c.close();	         
		} catch ( Exception e ) {
	     }
		finally {
	        if (c != null) {
	            try { c.close(); } catch (SQLException ignore) {}
	        }
	    }
	}
	
	
	// escapes a value for a JSON string: quotes, backslashes and control characters; null stays null
	private static String json(String s)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.toString();
	}
}
