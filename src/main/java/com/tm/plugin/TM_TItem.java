/*
 * Plain plugin record with public fields; the strings start null and the ints start 0 until set.
 */
package com.tm.plugin;

//插件记录
public class TM_TItem 
{
	public String taskid = null;
	public String taskversion = null;
	public String jarname = null;
	public String fileurl = null;
	public String classname = null;
	public String taskmd5 = null;
	public String taskurl = null;
	public String jarinfo = null;
	public int startstyle = 0;
	public int belongtype = 0;
	public int jarsum = 0;
}
