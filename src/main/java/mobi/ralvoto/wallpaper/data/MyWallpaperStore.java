/*
 * Keeps a collection of saved wallpapers on external storage as image files named from their URLs,
 * plus one XML index of WallpaperInfo entries. saveWallpaperImages writes a thumbnail and an
 * original as PNG files and then calls appendWallpaperInfo, which adds an index entry and drops
 * the oldest entry when the index is full. loadWallpaperInfos reads the index back, loadBitmap
 * decodes one stored image by URL, and deleteUnusedFiles removes images that no listed entry
 * refers to. Each public method and appendWallpaperInfo first resolves the shared static
 * storageDir, creating the directory on first use, and returns null, false or nothing when storage
 * is unavailable. The index is written from buildInfoElement, whose element names
 * loadWallpaperInfos matches when reading.
 */
package mobi.ralvoto.wallpaper.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import mobi.ralvoto.wallpaper.net.ImageDownloader;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MyWallpaperStore {
	/**
	 * Replaced by the real external storage path the first time storageDir is resolved.
	 */
	private static String externalRoot = "/sdcard";
	private static String storageSubPath = "/.examplelauncher/myWallpapers";
	private static String infoFileName = "myWallpaperInfos.xml";
	/**
	 * Upper bound on index entries; appendWallpaperInfo drops the oldest entry when the index
	 * already holds this many.
	 */
	private static int maxInfoItems = 12;
	
	/**
	 * Shared by all methods. It stays null until the directory exists or has been created, and is
	 * reset to null when creation fails so the next call retries.
	 */
	private static File storageDir;

	
	/**
	 * Returns the text after the last '/', or null if there is none; for example, 'a/b/c.png'
	 * gives 'c.png'.
	 */
	private static String lastPathSegment(String url) {
    	String[] segments = url.split("/");
    	return (segments.length-1 > 0)?segments[segments.length-1]:null;
    }
	
	/**
	 * Returns null when storage is unavailable, when no file exists for the URL, or when decoding
	 * fails.
	 */
	public static  Bitmap loadBitmap(String url){
		Bitmap bitmap = null;
		
		if(storageDir == null) {
			if(Environment.getExternalStorageState() == null) {
				return null;
			}
			externalRoot = Environment.getExternalStorageDirectory().toString();
    		storageDir = new File(externalRoot + storageSubPath);
    		if(!storageDir.exists()) {
    			boolean success = storageDir.mkdirs();
    			if(!success) {
    				storageDir = null;
    				return null;
    			}
    		}
    	}
		
		// A stored name is the last path segment plus the URL's hash code, the same scheme
		// saveWallpaperImages and deleteUnusedFiles use, so a URL always maps to one file.
		String fileName = lastPathSegment(url)+url.hashCode();		
		String filePathName = storageDir+"/"+fileName;
		
		File f = new File(filePathName);
		if(f.exists()) {
			try{
				bitmap = BitmapFactory.decodeFile(filePathName);
			}catch(Exception e){
				System.gc();
				e.printStackTrace();
			}     			
		}	
	
	return bitmap;	
		
	}
	
	/**
	 * The element names here must stay identical to those loadWallpaperInfos matches, including
	 * the spellings wallpaerInfoItem and thunmailIconUrl; otherwise entries in existing index
	 * files stop being read back.
	 */
	private static Element buildInfoElement(WallpaperInfo info, Document document) {
		Element wallpaperInfoEl = document.createElement("wallpaerInfoItem");
		
		Element entryIdEl = document.createElement("entryId");
		// entryId is written as decimal text and read back with Integer.valueOf.
		entryIdEl.appendChild(document.createTextNode(String.valueOf(info.entryId)));
		wallpaperInfoEl.appendChild(entryIdEl);
		
		Element thumbnailIconUrlEl = document.createElement("thunmailIconUrl");
		thumbnailIconUrlEl.appendChild(document.createTextNode(info.thumbnailIconUrl));
		wallpaperInfoEl.appendChild(thumbnailIconUrlEl);
		
		Element originIconUrlEl = document.createElement("originIconUrl");
		originIconUrlEl.appendChild(document.createTextNode(info.originIconUrl));
		wallpaperInfoEl.appendChild(originIconUrlEl);
		
		Element tagNamelEl = document.createElement("tagName");
		tagNamelEl.appendChild(document.createTextNode(info.tagName));
		wallpaperInfoEl.appendChild(tagNamelEl);
		
		Element descriptionslEl= document.createElement("descriptions");
		descriptionslEl.appendChild(document.createTextNode(info.descriptions));
		wallpaperInfoEl.appendChild(descriptionslEl);
		
		Element iconTypenEl = document.createElement("iconType");
		iconTypenEl.appendChild(document.createTextNode(info.iconType));
		wallpaperInfoEl.appendChild(iconTypenEl);
		
		Element resolutionhEl = document.createElement("resolution");
		resolutionhEl.appendChild(document.createTextNode(info.resolution));
		wallpaperInfoEl.appendChild(resolutionhEl);
		
		Element iconSizeEl = document.createElement("iconSize");
		iconSizeEl.appendChild(document.createTextNode(info.iconSize));
		wallpaperInfoEl.appendChild(iconSizeEl);
				
		Element adUrlEl = document.createElement("adUrl");
		adUrlEl.appendChild(document.createTextNode(info.adUrl));
		wallpaperInfoEl.appendChild(adUrlEl);
		
		return wallpaperInfoEl;
	}
	
	/**
	 * Saves only when the original bitmap is still held in memory. Every failure returns silently,
	 * and the index entry is added only after both image files have been written in this call.
	 */
	public static void saveWallpaperImages(WallpaperInfo info){
		if(storageDir == null) {
			if(Environment.getExternalStorageState() == null) {
				return ;
			}
			externalRoot = Environment.getExternalStorageDirectory().toString();
    		storageDir = new File(externalRoot + storageSubPath);
    		if(!storageDir.exists()) {
    			boolean success = storageDir.mkdirs();
    			if(!success) {
    				storageDir = null;
    				return ;
    			}
    		}
    	}	
		
		if(info.originBitmap == null || info.originBitmap.get() == null){
			return;
		}
		
		Bitmap thumbnailBitmap = null;
		
		// The soft reference may have been cleared by the garbage collector, so the thumbnail is
		// downloaded and decoded again and kept in a new soft reference.
		if(info.thumbnailBitmap == null || info.thumbnailBitmap.get() == null){
			try {
				InputStream	i = ImageDownloader.openStream(info.thumbnailIconUrl);
				try {
					thumbnailBitmap = BitmapFactory.decodeStream(i);
				} finally {
					i.close();
				}
				// A stream that decodes to nothing leaves no thumbnail to save, so nothing is
				// written.
				if (thumbnailBitmap == null) {
					return ;
				}
				info.thumbnailBitmap = new SoftReference<Bitmap>(thumbnailBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				return ;
			}	
		}
		thumbnailBitmap = info.thumbnailBitmap.get();
		
		String thumbnailUrl = info.thumbnailIconUrl;		
		String thumbnailFileName = lastPathSegment(thumbnailUrl)+thumbnailUrl.hashCode();	
		File thumbnailFile = new File(storageDir+"/"+thumbnailFileName);
		// The file is created if missing; the stream opened below overwrites any existing content.
		if(!thumbnailFile.exists()) {
    		try {
				if (!thumbnailFile.createNewFile()){
					return ;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return ;
			}
    	}
		
		try {
			FileOutputStream fos = new FileOutputStream(thumbnailFile);
			try {
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return ;
		} catch (IOException e) {
			e.printStackTrace();
			return ;
		}
		
		String originUrl = info.originIconUrl;
		Bitmap originBitmap = info.originBitmap.get();
		String originFileName = lastPathSegment(originUrl)+originUrl.hashCode();
		File originFile = new File(storageDir+"/"+originFileName);
		if(!originFile.exists()) {
    		try {
				if (!originFile.createNewFile()){
					return ;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return ;
			}
    	}
		
		try {
			FileOutputStream fos2 = new FileOutputStream(originFile);
			try {
				originBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos2);
				fos2.flush();
			} finally {
				fos2.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		
		// Reached only when both the thumbnail and the original were written.
		appendWallpaperInfo(info);		
	}
	
	/**
	 * Appends one WallpaperInfo per index entry to destInfos in document order, which is oldest
	 * first because new entries go at the end. Returns false when storage is unavailable, the
	 * index file is missing, or parsing fails. If a failure happens inside the loop, the entries
	 * read so far stay in destInfos.
	 */
	public static boolean loadWallpaperInfos(ArrayList<WallpaperInfo> destInfos) {
		if(storageDir == null) {
			if(Environment.getExternalStorageState() == null) {
				return false;
			}
			externalRoot = Environment.getExternalStorageDirectory().toString();
    		storageDir = new File(externalRoot + storageSubPath);
    		if(!storageDir.exists()) {
    			boolean success = storageDir.mkdirs();
    			if(!success) {
    				storageDir = null;
    				return false;
    			}
    		}
    	}
		
		File file = new File(storageDir+"/"+infoFileName);
		if(!file.exists()){
			return false;
		}
		
		try {
			FileInputStream fis = new FileInputStream(storageDir+"/"+infoFileName);
			Document document;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				document = builder.parse(fis);
			} finally {
				fis.close();
			}
			
			// Normalizing merges adjacent text nodes, so getFirstChild below yields the full text
			// of each field.
			document.getDocumentElement().normalize();
			NodeList wallpaperInfoNodes = document.getElementsByTagName("wallpaerInfoItem");
			int itemCount = wallpaperInfoNodes.getLength();
			for(int i=0; i<itemCount; i++){
				WallpaperInfo info = new WallpaperInfo();
				Element wallpaperInfoEl = (Element)wallpaperInfoNodes.item(i);
				NodeList infoNodes = wallpaperInfoEl.getChildNodes();
				for(int j=0; j<infoNodes.getLength(); j++){
					// Skips the whitespace text nodes left by the indented output, and skips
					// elements with no text, whose fields keep their default values.
					if(infoNodes.item(j).getNodeType() == Node.ELEMENT_NODE
							&& infoNodes.item(j).getFirstChild() != null) {
						if("entryId".equals(infoNodes.item(j).getNodeName())){
							// Non-numeric text throws NumberFormatException, which is caught below
							// and makes the whole load return false.
							info.entryId = Integer.valueOf(infoNodes.item(j).getFirstChild().getNodeValue());
						} else if("thunmailIconUrl".equals(infoNodes.item(j).getNodeName())){
							info.thumbnailIconUrl = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("originIconUrl".equals(infoNodes.item(j).getNodeName())){
							info.originIconUrl = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("tagName".equals(infoNodes.item(j).getNodeName())){
							info.tagName = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("descriptions".equals(infoNodes.item(j).getNodeName())){
							info.descriptions = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("iconType".equals(infoNodes.item(j).getNodeName())){
							info.iconType = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("resolution".equals(infoNodes.item(j).getNodeName())){
							info.resolution = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("iconSize".equals(infoNodes.item(j).getNodeName())){
							info.iconSize = infoNodes.item(j).getFirstChild().getNodeValue();
						} else if("adUrl".equals(infoNodes.item(j).getNodeName())){
							info.adUrl = infoNodes.item(j).getFirstChild().getNodeValue();
						}
					}
				}
				
				destInfos.add(info);
			}
			
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Deletes every file in the storage directory except the index file and the thumbnail and
	 * original of each entry in infos; with an empty list, every image file is deleted.
	 */
	public static void deleteUnusedFiles(ArrayList<WallpaperInfo> infos){
		if(storageDir == null) {
			if(Environment.getExternalStorageState() == null) {
				return ;
			}
			externalRoot = Environment.getExternalStorageDirectory().toString();
    		storageDir = new File(externalRoot + storageSubPath);
    		if(!storageDir.exists()) {
    			boolean success = storageDir.mkdirs();
    			if(!success) {
    				storageDir = null;
    				return ;
    			}
    		}
    	}
		
		
		
		File[] files = storageDir.listFiles();
		if(files == null){
			return ;
		}
		
		for(int i=0; i<files.length; i++){
			File file = files[i];
			if(infoFileName.equals(file.getName())){
				continue;
			}
			
			int j ;
			WallpaperInfo info;
			for(j=0; j<infos.size(); j++){
				info = infos.get(j);
				String fileName = lastPathSegment(info.originIconUrl)+info.originIconUrl.hashCode();
				String fileName2 = lastPathSegment(info.thumbnailIconUrl)+info.thumbnailIconUrl.hashCode();
				if(fileName.equals(file.getName())
						|| fileName2.equals(file.getName())){
					break;
				}
			}
			
			// The inner loop ran to the end without a break, so no entry refers to this file.
			if(j >= infos.size()){
				file.delete();	
			} 
		}
		
		
	}
	
	/**
	 * Builds a fresh document with a root and a single entry and writes it over the index file;
	 * appendWallpaperInfo uses it when no index exists yet.
	 */
	private static boolean writeInfoFile(WallpaperInfo info) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		if(documentBuilder == null){
			return false;
		}
		
		Document document = documentBuilder.newDocument();
		Element wallpaerInfosEl = document.createElement("wallpaerInfos");
		document.appendChild(wallpaerInfosEl);
		
		wallpaerInfosEl.appendChild(buildInfoElement(info, document));

		// serialize DOM-Tree
		Properties properties = new Properties();
		// Produces indented UTF-8 output without an XML declaration.
		properties.setProperty(OutputKeys.INDENT, "yes");
		properties.setProperty(OutputKeys.MEDIA_TYPE, "xml");
		properties.setProperty(OutputKeys.VERSION, "1.0");
		properties.setProperty(OutputKeys.ENCODING, "utf-8");
		properties.setProperty(OutputKeys.METHOD, "xml");
		properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		Transformer transformer = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperties(properties);
			transformer.transform(new DOMSource(document.getDocumentElement()), new StreamResult(new File(storageDir+"/"+infoFileName)));
			
			return true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} 
			
		return false;
	}
	
	/**
	 * Adds one entry to the index, creating the file with writeInfoFile when it is missing. When
	 * the index already holds maxInfoItems entries, the first and oldest one is removed before the
	 * new one goes at the end: with 12 entries, one is removed and one appended, leaving 12.
	 */
	private static boolean appendWallpaperInfo(WallpaperInfo info) {
		if(storageDir == null) {
			if(Environment.getExternalStorageState() == null) {
				return false;
			}
			externalRoot = Environment.getExternalStorageDirectory().toString();
    		storageDir = new File(externalRoot + storageSubPath);
    		if(!storageDir.exists()) {
    			boolean success = storageDir.mkdirs();
    			if(!success) {
    				storageDir = null;
    				return false;
    			}
    		}
    	}
		
		File file = new File(storageDir+"/"+infoFileName);
		if(!file.exists()){
			writeInfoFile(info);
			return true;
		}
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		
		try {
			builder = factory.newDocumentBuilder();
			FileInputStream fis = new FileInputStream(storageDir+"/"+infoFileName);
			Document document;
			try {
				document = builder.parse(fis);
			} finally {
				fis.close();
			}
			// The root is found by tag name, and new entries are appended to it.
			Element wallpaerInfosEl = (Element)document.getElementsByTagName("wallpaerInfos").item(0);
			
			NodeList wallpaerInfoNodes = document.getElementsByTagName("wallpaerInfoItem");
			int itemCount = wallpaerInfoNodes.getLength();
			if(itemCount >= maxInfoItems ){
				Element wallpaerInfoEl = (Element)wallpaerInfoNodes.item(0);
				wallpaerInfosEl.removeChild(wallpaerInfoEl);
			}
			
			document.getDocumentElement().normalize();
			wallpaerInfosEl.appendChild(buildInfoElement(info, document));
			
			Properties properties = new Properties();
			properties.setProperty(OutputKeys.INDENT, "yes");
			properties.setProperty(OutputKeys.MEDIA_TYPE, "xml");
			properties.setProperty(OutputKeys.VERSION, "1.0");
			properties.setProperty(OutputKeys.ENCODING, "utf-8");
			properties.setProperty(OutputKeys.METHOD, "xml");
			properties.setProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperties(properties);
			// The whole index file is rewritten from the updated tree.
			transformer.transform(new DOMSource(document.getDocumentElement()), new StreamResult(new File(storageDir+"/"+infoFileName)));
			
			return true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
}
