/*
 * Maps a package name and bean id to a Java class by parsing XML in which rely elements carry a
 * package and bean elements carry an id and a class name. Sources are registered first, as asset
 * file names through assertConfig or as resource ids through xmlConfig. init or initConfig then
 * parses them into one static map shared by the whole process. getClass looks up that map and
 * loads the named class, so init must have run first. Each source is parsed once, and sources
 * registered later are parsed by the next doInitConfig pass.
 */
package com.renvitix.ad.base.manager;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RelyConfigurerManager {
	private List<String> configs = new ArrayList<String>();
	private List<Integer> cfgs = new ArrayList<Integer>();
	/**
	 * Holds asset names and resource ids as strings; doInitConfig skips any source listed here.
	 */
	private List<String> initedCfg = new ArrayList<String>();//解析过的文件，避免重复解析
	/**
	 * Package name to a map of bean id to class name; stays null until init, and getClass uses
	 * that to detect that init never ran.
	 */
	private static Map<String,HashMap<String,String>> map;
	private Context context;
	private static RelyConfigurerManager manager;
	private RelyConfigurerManager(Context context){
		this.context = context;
	}
	/**
	 * The context from the first call is kept for the life of the singleton; later calls only
	 * register more asset names, ignoring duplicates.
	 */
	public static RelyConfigurerManager assertConfig(Context context,String...assertName){
		synchronized (RelyConfigurerManager.class) {
			if(manager==null){
				manager = new RelyConfigurerManager(context);
			}
		}
		if(assertName!=null){
			for (String string : assertName) {
				manager.addConfig(string);
			}
		}
		return manager;
	}
	public static RelyConfigurerManager xmlConfig(Context context,Integer...xmlId){
		RelyConfigurerManager manager = assertConfig(context);
		if(xmlId!=null){
			for (Integer integer : xmlId) {
				manager.addConfig(integer);
			}
		}
		return manager;
		
	}
	private void addConfig(Integer t){
		if(!cfgs.contains(t)){
			cfgs.add(t);
		}
	}
	private void addConfig(String t){
		if(!configs.contains(t)){
			configs.add(t);
		}
	}
	/***
	 * 动态解析xml文件
	 * */
	public void init(){
		// Parsing runs only on the first init and later calls do nothing, so sources registered
		// afterward need a doInitConfig pass, as initConfig does.
		if(map==null){
			map = new HashMap<String,HashMap<String,String>>();
			//执行解析
			doInitConfig();
		}
	}
	private void doInitConfig(){
		InputStream inputXML;
		try {
			for (String assertName : configs) {
				if(initedCfg.contains(assertName)){
					continue;
				}
				// An IOException here, e.g. a missing asset, ends the whole pass and leaves later
				// assets and all resource ids unparsed until the next pass.
				inputXML = context.getAssets().open(assertName);
				handlerXML(inputXML);
				initedCfg.add(assertName);//标记为已解析
			}
			for (Integer xmlId : cfgs) {
				if(initedCfg.contains(String.valueOf(xmlId))){
					continue;
				}
				handlerXML(context.getResources().getXml(xmlId));
				initedCfg.add(String.valueOf(xmlId));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void handlerXML(XmlResourceParser parser){
		try {
			// Advances once before reading the event type, and reads attributes by position:
			// rely's first attribute is the package, and bean's first and second are the id and
			// the class name.
			parser.next();
			int eventType = parser.getEventType();
			String packageWithXML = null;
			HashMap<String,String> classInPackage = new HashMap<String,String>();
			Map<String,HashMap<String,String>> tempMap = null;
			while(eventType!=XmlResourceParser.END_DOCUMENT){
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					classInPackage = new HashMap<String,String>();
					break;
				case XmlPullParser.START_TAG:
					if("rely".equals(tagName)){
						packageWithXML = parser.getAttributeValue(0);
					}else if("bean".equals(tagName)){
						classInPackage.put(parser.getAttributeValue(0), parser.getAttributeValue(1));
					}
					break;
				case XmlPullParser.END_TAG://节点结束
					if("rely".equals(tagName)){//节点绑定包
						// At each closing rely the package is bound to classInPackage; a later
						// source with the same package replaces the earlier entry in map.
						tempMap = new HashMap<String,HashMap<String,String>>();
						tempMap.put(packageWithXML, classInPackage);
						map.putAll(tempMap);
					}
					break;
				default:
					break;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void handlerXML(InputStream inputStream){
		XmlPullParser parser =  Xml.newPullParser();//获取xmlPull解析器
		try {
			parser.setInput(inputStream, "utf-8");
			int eventType = parser.getEventType();
			String packageWithXML = null;
			HashMap<String,String> classInPackage = null;
			Map<String,HashMap<String,String>> tempMap = null;
			
			while(eventType!=XmlPullParser.END_DOCUMENT){
				String tagName = parser.getName();//获取当前节点的名称
				String namespace = parser.getNamespace();//获取当前节点的命名空间
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Created once per document, so every rely element in the same document is
					// bound to this same map of beans.
					classInPackage = new HashMap<String,String>();
					break;
				case XmlPullParser.START_TAG:
					if("rely".equals(tagName)){
						// Attributes are read by name: package on rely, and id and class on bean,
						// in the element's own namespace.
						packageWithXML = parser.getAttributeValue(namespace, "package");
					}else if("bean".equals(tagName)){
						classInPackage.put(parser.getAttributeValue(namespace, "id"), parser.getAttributeValue(namespace, "class"));
					}
					break;
				case XmlPullParser.END_TAG://节点结束
					if("rely".equals(tagName)){//节点绑定包
						tempMap = new HashMap<String,HashMap<String,String>>();
						tempMap.put(packageWithXML, classInPackage);
						map.putAll(tempMap);
					}
					
					break;
				default:
					break;
				}
				
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Throws NullPointerException before init, and an Exception naming the package or bean id when
	 * either is not registered; otherwise loads the class through Class.forName by its fully
	 * qualified name.
	 */
	public static Class<?> getClass(String packageName,String id)throws Exception{
		HashMap<String, String> beansInfo;
		String classBean;
		if(map==null){
			throw new NullPointerException("尚未调用初始化 "+manager.getClass()+".init()");
		}
		beansInfo = map.get(packageName);//find beans in package;
		if(beansInfo==null){
			throw new Exception("包名:"+packageName+"不存在.");
		}
		classBean = beansInfo.get(id);
		if(classBean==null){
			throw new Exception("beanId 为"+id+"的类不存在.");
		}
		return Class.forName(classBean);
	}

	/**
	 * Example: a first call with "a.xml" registers it, init creates the map and parses it, and the
	 * final pass skips it. A second call with "b.xml" finds init a no-op, and the final pass
	 * parses only b.xml.
	 */
	public static RelyConfigurerManager initConfig(Context context,String asset){
		RelyConfigurerManager manager = assertConfig(context,asset);
		manager.init();
		manager.addConfig(asset);
		manager.doInitConfig();
		return manager;
	}

	/**
	 * Same sequence as the asset overload, with the resource id tracked under its decimal string
	 * form.
	 */
	public static RelyConfigurerManager initConfig(Context context,int resid){
		RelyConfigurerManager manager = xmlConfig(context,resid);
		manager.init();
		manager.addConfig(resid);
		manager.doInitConfig();
		return manager;
	}
	
}
