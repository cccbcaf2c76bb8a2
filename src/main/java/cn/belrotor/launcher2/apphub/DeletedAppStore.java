/*
 * Keeps a record of deleted packages in an XML file, AppHubDeletedInfos.xml, in the app's cache
 * directory. The root element AppHubDeletedInfos holds one AppHubDeletedItem per record, and each
 * item has an AppPackageName child and an AppDeletedTime child holding the time as decimal text.
 * markDeleted appends a record, loadDeletedItems reads all records into a map, and
 * removeDeletedRecord drops one. Each of these operations parses the whole file, edits the DOM in
 * memory and then rewrites the file. The cache directory is taken from the context of whichever
 * instance first needs it, and all instances then share it through a static field.
 */
package cn.belrotor.launcher2.apphub;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DeletedAppStore {
	private Context context;
	private static boolean ready = true;
	/**
	 * Static, so every instance shares it. It stays null until the first call that needs it, and
	 * it is set back to null when the directory neither exists nor can be created, so the next
	 * call tries again.
	 */
	private static File cacheDir;
	
	static String hubDirName = "/.espierlauncher/myAppHub";;
	private static String fileName = "AppHubDeletedInfos.xml";
	
	public DeletedAppStore(Context context) {
		this.context = context;
		
	}

	/**
	 * Builds one record element owned by the given document but does not attach it. The time is
	 * written with String.valueOf, so 1500 becomes the text "1500".
	 */
	private Element createDeletedItem(String packageName, long timeMillis,
			Document document) {
		Element eleDeletedItem = document.createElement("AppHubDeletedItem");
		
		Element eleDeletedPackageName = document.createElement("AppPackageName");
		eleDeletedPackageName.appendChild(document.createTextNode(packageName));
		eleDeletedItem.appendChild(eleDeletedPackageName);
		Element eleDeletedTime = document.createElement("AppDeletedTime");
		eleDeletedTime.appendChild(document.createTextNode(String.valueOf(timeMillis)));
		eleDeletedItem.appendChild(eleDeletedTime);
		
		return eleDeletedItem;
	}
	/**
	 * Writes a fresh file holding only this one record, replacing any file already at the path.
	 * Returns false when no DocumentBuilder can be made or the transform fails; in either case the
	 * error is only printed.
	 */
	private boolean createDeletedInfoFile(String packageName, long deletedTimeMillis) {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = null;
		try {
			dombuilder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

		if (dombuilder != null) {
			Document document = dombuilder.newDocument();
			Element eleDeletedInfos = document
					.createElement("AppHubDeletedInfos");

			document.appendChild(eleDeletedInfos);
			eleDeletedInfos.appendChild(createDeletedItem(packageName, deletedTimeMillis, document));

			// Produces indented UTF-8 XML without the declaration line. Every method that rewrites
			// the file repeats these same settings, so the output stays uniform.
			Properties properties = new Properties();
			properties.setProperty("indent", "yes");
			properties.setProperty("media-type", "xml");
			properties.setProperty("version", "1.0");
			properties.setProperty("encoding", "utf-8");
			properties.setProperty("method", "xml");
			properties.setProperty("omit-xml-declaration", "yes");
			try {
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperties(properties);
				// Only the root element is passed as the source. A StreamResult on a File creates
				// the file or overwrites it.
				transformer.transform(new DOMSource(document
						.getDocumentElement()), new StreamResult(new File(
						cacheDir + "/" + fileName)));
				return true;
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
			} catch (TransformerException e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	/**
	 * Adds one record to the file, creating the file first if it does not yet exist. Records for
	 * the same package are not merged, so marking a package twice leaves two items.
	 */
	private boolean appendDeletedItem(String packageName, long deletedTimeMillis) {
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();

			if (!cacheDir.exists() && !cacheDir.mkdirs()) {
				cacheDir = null;
				return false;
			}
		}
		File file = new File(cacheDir + "/" + fileName);
		boolean appended = false;
		if (file.exists() == false) {
			createDeletedInfoFile(packageName, deletedTimeMillis);
			appended = true;
		} else {
			try {
				FileInputStream fileInputStream = new FileInputStream(
						cacheDir + "/" + fileName);
				Document document;
				try {
					document = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().parse(fileInputStream);
				} finally {
					fileInputStream.close();
				}
				// item(0) yields null when the root element is absent. appendChild then throws a
				// NullPointerException, and the final catch turns that into false.
				Element infosElement = (Element) document
						.getElementsByTagName("AppHubDeletedInfos").item(0);
				// Merges adjacent text nodes before the tree is edited and written back.
				document.getDocumentElement().normalize();
				infosElement.appendChild(createDeletedItem(packageName, deletedTimeMillis, document));
				Properties properties = new Properties();
				properties.setProperty("indent", "yes");
				properties.setProperty("media-type", "xml");
				properties.setProperty("version", "1.0");
				properties.setProperty("encoding", "utf-8");
				properties.setProperty("method", "xml");
				properties.setProperty("omit-xml-declaration", "yes");
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperties(properties);
				transformer.transform(new DOMSource(document
						.getDocumentElement()), new StreamResult(new File(
						cacheDir + "/" + fileName)));
				appended = true;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				appended = false;
			} catch (DOMException e) {
				e.printStackTrace();
				appended = false;
			} catch (TransformerFactoryConfigurationError e) {
				e.printStackTrace();
				appended = false;
			} catch (TransformerConfigurationException e) {
				e.printStackTrace();
				appended = false;
			} catch (TransformerException e) {
				e.printStackTrace();
				appended = false;
			} catch (Exception e) {
				e.printStackTrace();
				appended = false;
			}
		}
		return appended;
	}
	
	/**
	 * Removes only the first record whose package name matches. The file is rewritten and true is
	 * returned even when nothing matched, so true means the rewrite succeeded, not that a record
	 * existed. A missing file gives false.
	 */
	private boolean removeDeletedItem(String packageName, long deletedTimeMillis) {

		if (cacheDir == null) {
			cacheDir = context.getCacheDir();

			if (!cacheDir.exists() && !cacheDir.mkdirs()) {
				cacheDir = null;
				return false;
			}
		}
		File file = new File(cacheDir + "/" + fileName);
		boolean deleted = false;
		if (file.exists() == false) {
			deleted = false;
		} else {
			try {
				FileInputStream fileInputStream = new FileInputStream(
						cacheDir + "/" + fileName);
				Document document;
				try {
					document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fileInputStream);
				} finally {
					fileInputStream.close();
				}
				Element infosElement = (Element) document.getElementsByTagName("AppHubDeletedInfos").item(0);
				document.getDocumentElement().normalize();
				// The list is collected from the whole document and is live. The loop stops right
				// after a removal, so the shrinking list is never read past its new end.
				NodeList eleDeletedItems = document.getElementsByTagName("AppHubDeletedItem");
				
				int n = eleDeletedItems.getLength();
				for (int j = 0; j < n; ++j) {
					Element eleDeletedItem = (Element) eleDeletedItems.item(j);
					NodeList deletedItemChild = eleDeletedItem.getChildNodes();
					String curPkg = null;
					String curTime = null;
					for (int i = 0; i < deletedItemChild.getLength(); ++i) {
						// Only element children that have a first child count. Indentation
						// whitespace text nodes and empty elements such as <AppPackageName/> are
						// skipped, and an empty package element leaves curPkg null.
						if (deletedItemChild.item(i).getNodeType() == Node.ELEMENT_NODE
								&& deletedItemChild.item(i).getFirstChild() != null) {
							if (("AppPackageName".equals(deletedItemChild.item(i).getNodeName())))
								curPkg = deletedItemChild.item(i).getFirstChild().getNodeValue();
							else if (("AppDeletedTime".equals(deletedItemChild.item(i).getNodeName())))
								curTime = deletedItemChild.item(i).getFirstChild().getNodeValue();
						}
					}

					// A record with no package text never matches.
					if (curPkg != null && curPkg.equals(packageName)) {
						infosElement.removeChild(eleDeletedItem);
						break;
					}
				}
				
				Properties properties = new Properties();
				properties.setProperty("indent", "yes");
				properties.setProperty("media-type", "xml");
				properties.setProperty("version", "1.0");
				properties.setProperty("encoding", "utf-8");
				properties.setProperty("method", "xml");
				properties.setProperty("omit-xml-declaration", "yes");
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperties(properties);
				transformer.transform(new DOMSource(document
						.getDocumentElement()), new StreamResult(new File(
						cacheDir + "/" + fileName)));
				deleted = true;

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				deleted = false;
			} catch (SAXException e) {
				e.printStackTrace();
				deleted = false;
			} catch (IOException e) {
				e.printStackTrace();
				deleted = false;
			} catch (Exception e) {
				e.printStackTrace();
				deleted = false;
			}
		}
		return deleted;
	}
	
	/**
	 * Resolves the cache directory first and does nothing if it cannot be made. Otherwise it
	 * appends the record and discards the result.
	 */
	public void markDeleted(String packageName, long deletedTimeMillis) {
			if (cacheDir == null) {
				cacheDir = context.getCacheDir();
				
				if (!cacheDir.exists() && !cacheDir.mkdirs()) {
					cacheDir = null;
					return;
				}
			}
			appendDeletedItem(packageName, deletedTimeMillis);
	}

	/**
	 * Adds every complete record to the caller's map without clearing the map first. Because
	 * HashMap.put replaces, a package recorded twice keeps the time of the later record in file
	 * order: items (p,100) then (p,200) leave p mapped to "200". Returns true once the file is
	 * parsed, even if it holds no records. Returns false if the file is missing or reading fails.
	 */
	public boolean loadDeletedItems(HashMap<String, String> deletedItems) {
			if (cacheDir == null) {
				cacheDir = context.getCacheDir();
	
				if (!cacheDir.exists() && !cacheDir.mkdirs()) {
					cacheDir = null;
					return false;
				}
			}
			File file = new File(cacheDir + "/" + fileName);
			boolean loaded = false;
			if (file.exists() == false) {
				loaded = false;
			} else {
				try {
					FileInputStream fileInputStream = new FileInputStream(
							cacheDir + "/" + fileName);
					Document doc;
					try {
						doc = DocumentBuilderFactory.newInstance()
								.newDocumentBuilder().parse(fileInputStream);
					} finally {
						fileInputStream.close();
					}
					doc.getDocumentElement().normalize();
					NodeList eleDeletedItems = doc
							.getElementsByTagName("AppHubDeletedItem");
					int n = eleDeletedItems.getLength();
	
					for (int j = 0; j < n; ++j) {
						Element eleDeletedItem = (Element) eleDeletedItems.item(j);
						NodeList deletedItemChild = eleDeletedItem.getChildNodes();
						String curPkg = null;
						String curTime = null;
						for (int i = 0; i < deletedItemChild.getLength(); ++i) {
							if (deletedItemChild.item(i).getNodeType() == Node.ELEMENT_NODE
									&& deletedItemChild.item(i).getFirstChild() != null) {
								if (("AppPackageName".equals(deletedItemChild.item(i).getNodeName())))
									curPkg = deletedItemChild.item(i).getFirstChild().getNodeValue();
								else if (("AppDeletedTime".equals(deletedItemChild.item(i).getNodeName())))
									curTime = deletedItemChild.item(i).getFirstChild().getNodeValue();
							}
						}
						
						// Records lacking either child are skipped rather than stored with a null.
						if (curPkg != null && curTime != null) {
							deletedItems.put(curPkg, curTime);
						}
					}
					
					loaded = true;
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					loaded = false;
				} catch (SAXException e) {
					e.printStackTrace();
					loaded = false;
				} catch (IOException e) {
					e.printStackTrace();
					loaded = false;
				} catch (Exception e) {
					e.printStackTrace();
					loaded = false;
				}
			}
			return loaded;
	}
	
	/**
	 * Public entry point that forwards its arguments unchanged to removeDeletedItem.
	 */
	public boolean removeDeletedRecord(String packageName, long deletedTimeMillis) {
		return removeDeletedItem(packageName, deletedTimeMillis);
	}

}
