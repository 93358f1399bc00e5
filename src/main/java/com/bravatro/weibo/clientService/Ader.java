package com.bravatro.weibo.clientService;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bravatro.weibo.common.FileIO;
import com.bravatro.weibo.common.Helper;
import com.bravatro.weibo.common.HttpClientManager;
import com.bravatro.weibo.config.MyEnvironment;
import com.bravatro.weibo.config.Prefers;
import com.bravatro.weibo.model.AdItem;
import com.bravatro.weibo.parser.AdHandler;
import com.bravatro.weibo.parser.ParserFactory;
import com.bravatro.weibo.service.AppService;

import java.io.File;
import java.util.List;

public class Ader {
	List<AdItem> ls;
	boolean show;
	boolean counted;
	static Ader _ader;

	public static Ader getAder(){
		if(_ader==null)_ader=new Ader();
		return _ader;
	}
	public static void checkAder(){
		if(_ader==null)_ader=new Ader();
		_ader.load(false);
	}
	
	public static boolean toShow(){
		boolean show=false;
		if(_ader!=null){
			if(!_ader.counted && _ader.show){
				_ader.counted=true;
				Prefers.getPrefers().addValue(Prefers.KEY_COUNTS_AD_SHOW);
			}
			show=_ader.show;		
		}
		return show;
	}
	public static void hide(){
		if(_ader!=null)_ader.show=false;
	}
	
	public static List<AdItem> getValues() {
		return _ader!=null?_ader.ls:null;
	}
	public static AdItem getFirstAd(){
		return (_ader!=null && _ader.ls!=null && _ader.ls.size()>0)?_ader.ls.get(0):null;
	}
	
	public static void showAd(ImageView adHead){
		//设置广告
		AdItem ad=getFirstAd();
		if(ad!=null){			
			Drawable d=LoaderService.getService().getDrawable("ad_head_"+ad.id, MyEnvironment.PATH_VIDEO+"ad_head_"+ad.id);	
			if(d!=null){
				adHead.setImageDrawable(d);
			}else Ader.hide();
		}
	}
	
	private Ader(){}
	public void load(boolean force){
		String mPath=MyEnvironment.APP_TMP_PATH+"ads.xml";
		File adf=new File(mPath);
		String xml=null;
		if(!force && adf.exists() && Math.abs(System.currentTimeMillis()-adf.lastModified())<3600000){
			if(ls!=null)return;
			xml=FileIO.readFile(adf.getAbsolutePath(),"utf-8");
		}
		if(xml==null){
			AppService service=new AppService();
			if(service.loadAds()){
				xml=service.getXml();
				FileIO.writeFile(xml, adf.getAbsolutePath());
			}
		}
		// Decided in a local and set once at the end, so a reader never sees a passing false.
		boolean showNew=false;

		AdHandler dh=new AdHandler();
		if(xml!=null && ParserFactory.parse(xml, dh)){
			ls=dh.getValue();
		}
		//检测广告显示方案
		Prefers pf=Prefers.getPrefers();
		if(ls!=null && ls.size()>0){
			AdItem ai=ls.get(0);
			if(ai.id!=pf.getValue(Prefers.KEY_LAST_AD_ID, -1)){
				//新广告,复原重新计数
				pf.setValue(Prefers.KEY_LAST_AD_ID, ai.id);
				pf.setValue(Prefers.KEY_COUNTS_AD_SHOW,0);
			}
			if(pf.getValue(Prefers.KEY_COUNTS_AD_SHOW, 0)<3){
				showNew=true;
				if(Helper.isValidUrl(ai.logoHeadUrl))
					showNew=checkDrawable(ai.logoHeadUrl,MyEnvironment.PATH_VIDEO+"ad_head_"+ai.id);
			}
		}
		show=showNew;
	}
	private boolean checkDrawable(String url,String local){
		LoaderService loader=LoaderService.getService();
		Drawable d=loader.getDrawable(local);
		if(d!=null)return true;
		HttpClientManager mManager=new HttpClientManager();
		if(mManager.downloadUrl(url, local, false)){
			d=LoaderService.getService().getDrawable(local);
			if(d!=null)return true;
		}		
		return false;
	}


}
