/*
 * Runs a group of SQL statements as one JDBC batch inside a single transaction, against a database
 * whose address and login come from shared preferences. pcl and pcl2 each open a connection with
 * getConnection, check supportBatch and switch off auto-commit. They then hand the statements to
 * goBatch and commit when it returns counts or roll back when it returns null. Finally they
 * restore auto-commit and close the connection. pcl reports the outcome as a JSON string through a
 * CompletionHandler, while pcl2 returns it as a boolean.
 */
package com.e.mytest.tools;

import android.util.Log;

import com.e.mytest.MainActivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/*
  批查詢
 */
public class Batch {
    /**
     * These static fields are read once, when the class is first initialized. MainActivity.sp must
     * be set by then, and preference changes made later never reach these fields.
     */
    static String dbHost = MainActivity.sp.getString("url", "");
    static String name = MainActivity.sp.getString("user", "");
    public static String dport = MainActivity.sp.getString("dport", "");
    static String pass = MainActivity.sp.getString("pass", "");
    static String dataname = MainActivity.sp.getString("dataname", "");
    /**
     * Example: url "host", dport "3306" and dataname "db" give "host:3306/db". Any JDBC scheme
     * prefix must already be part of the stored url value.
     */
    static String url ="" + dbHost + ":" + dport + "/"  + dataname;
    /**
     * Returns false instead of throwing when the metadata query fails, so callers treat that the
     * same as a driver without batch support.
     */
    public static boolean supportBatch(Connection con){
        try {
            return con.getMetaData().supportsBatchUpdates();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
            return false;
        }
    }
    public static Connection getConnection() throws SQLException {
        Connection conn=null;
        try{
            conn= DriverManager.getConnection(url,name,pass);
        }catch(Exception e){
            System.out.println("");
            throw e;
        }
        return conn;
    }
    /***
     * 執行批次語句
     * @param con  資料庫連結
     * @param sqls sql集合
     * @return 各語句的更新數，失敗時返回null
     * @throws Exception
     */
    public static int[] goBatch(Connection con,String[] sqls) throws Exception {
        // Returns null both for a null array and for any SQLException while adding or running the
        // batch. Callers use that null as their signal to roll back; on success each array slot
        // holds the update count of the matching statement.
        int result[] = null;
        Statement st = null;
        if (sqls == null)
            return null;
        try{
            st = con.createStatement();
            for (int i =0;i<sqls.length;i=i+1){
                Log.d("","goBatch: "+sqls[i]);
                st.addBatch(sqls[i]);
            }
            result = st.executeBatch();
        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }finally {
            // Closing in finally releases the statement on the success and failure paths. An
            // exception from close itself propagates to the caller.
            if (st != null)
                st.close();
        }
        return result;
    }
    /**
     * Always returns false. The real outcome goes to handler as {"data":{"allquery":...}}, with
     * "sqlwrong" when batching is unsupported, when goBatch returns null or when any exception
     * occurs.
     */
    public static boolean pcl(final String[] sqls , final CompletionHandler<String>handler) {
        Connection conn = null;
        try {
            conn = getConnection();
            boolean support = supportBatch(conn);
            System.out.println(""+support);
            if(support){
                // With auto-commit off the whole batch is one transaction, so a failing statement
                // lets the rollback below undo the statements before it.
                conn.setAutoCommit(false);
                int[] result = goBatch(conn,sqls);
                System.out.println(result);
                if (result!=null){
                    conn.commit();
                    JSONObject jsondata = new JSONObject().put("allquery","");
                    JSONObject obj = new JSONObject();
                    obj.put("data",jsondata);
                    String jsonString = obj.toString();
                    handler.complete(jsonString);
                }else{
                    conn.rollback();
                    JSONObject jsondata = new JSONObject().put("allquery","sqlwrong");
                    JSONObject obj = new JSONObject();
                    obj.put("data",jsondata);
                    String jsonString = obj.toString();
                    handler.complete(jsonString);
                }
            }else{
                handler.complete("{\"data\":{\"allquery\":\"sqlwrong\"}}");
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            handler.complete("{\"data\":{\"allquery\":\"sqlwrong\"}}");
        }finally {
            System.out.println("finally pcl");
            // Runs on every exit, including the early return and exceptions. A failure while
            // resetting or closing is only printed.
            if (conn != null) {
                try {
                    conn.setAutoCommit(true);
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    /**
     * 批量處理SQL，進行事務管理
     *
     * @param sqls sql集合
     * @return 處理成功返回true,處理失敗返回false
     */
    public static boolean pcl2(String[] sqls) {
        Connection conn = null;
        try {
            conn = getConnection();
            boolean support = supportBatch(conn);//檢查驅動程式是否支援批次更新
            System.out.println(""+support);
            // Returns true only after a commit. An unsupported driver, a rollback or an exception
            // all end in the false at the bottom.
            if(support){
                conn.setAutoCommit(false);//不是自動提交
                int[] result = goBatch(conn,sqls);
                System.out.println(result);
                if (result!=null) {
                    conn.commit();
                    return true;
                }
                else
                    conn.rollback();
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.out.println("finally pcl");
            if (conn != null) {
                try {
                    conn.setAutoCommit(true);
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    public static void query() throws Exception{
        // try-with-resources closes the result set, statement and connection in reverse order even
        // when a read throws. Exceptions still reach the caller.
        try (Connection con = getConnection();
             Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("select * from staff")) {
            while(rs.next()){
                String name = rs.getString("name");
                int age = rs.getInt("age");
                String sex = rs.getString("");
                String address = rs.getString("address");
                String depart = rs.getString("depart");
                String worklen = rs.getString("worklen");
                String wage = rs.getString("wage");
                System.out.println(name + " "+age+" " +sex+" "+address+" "+depart+" "+worklen+" "+wage);
            }
        }
    }

}
