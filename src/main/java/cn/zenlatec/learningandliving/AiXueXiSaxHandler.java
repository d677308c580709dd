/*
 * SAX handler that turns the update feed into two lists of AiXueXiEntry: one entry per
 * lovelearning element and one per sentence element. An opening lovelearning or sentence tag
 * starts a new current entry, and child tags inside it copy their data attribute into the matching
 * field. The closing tag appends the entry to its list and clears it. Tag names are matched
 * case-insensitively on localName, so the parser must be namespace-aware for localName to be
 * filled.
 */
package cn.zenlatec.learningandliving;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析正版的爱学习或爱生活的Sax解析器
 * 
 */
public class AiXueXiSaxHandler extends DefaultHandler {
	/**
	 * 返回的最外层集合
	 */
	private ArrayList<AiXueXiEntry> mAiXueXiEntrys;

	/**
	 * Both lists are created in startDocument, so these getters return null until a parse has
	 * begun.
	 */
	public ArrayList<AiXueXiEntry> getmAiXueXiEntrys() {
		return mAiXueXiEntrys;
	}

	public ArrayList<AiXueXiEntry> getmAiXueXi_Sentence_Entrys() {
		return mAiXueXi_Sentence_Entrys;
	}

	/**
	 * 存放在xml中，句子集合中的句子
	 */
	private ArrayList<AiXueXiEntry> mAiXueXi_Sentence_Entrys;

	/**
	 * 存放解析出来的实体
	 */
	private AiXueXiEntry mAiXueXiEntry;

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("lovelearning") ) {
			// For example, <lovelearning><name data="v2"/></lovelearning> yields one entry named
			// v2 in this list.
			mAiXueXiEntrys.add(mAiXueXiEntry);
			mAiXueXiEntry =null;
		}
		else if (localName.equalsIgnoreCase("sentence") ) {
			mAiXueXi_Sentence_Entrys.add(mAiXueXiEntry);
			mAiXueXiEntry =null;
		}

	}

	public void startDocument() throws SAXException {
		super.startDocument();
		// Each document gets fresh lists, so reusing the handler does not mix in results from
		// earlier parses.
		mAiXueXiEntrys = new ArrayList<AiXueXiEntry>();
		mAiXueXi_Sentence_Entrys = new ArrayList<AiXueXiEntry>();

	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("lovelearning")
				|| localName.equalsIgnoreCase("sentence")) {
			mAiXueXiEntry = new AiXueXiEntry();
		}
		else if (mAiXueXiEntry != null) {
			if (localName.equalsIgnoreCase("vision")) {
				mAiXueXiEntry.setVision(attributes.getValue("data"));
			} else if (localName.equalsIgnoreCase("visionname")) {
				mAiXueXiEntry.setVisionName(attributes
						.getValue("data"));
			} else if (localName.equalsIgnoreCase("name")) {
				mAiXueXiEntry.setName(attributes.getValue("data"));
			} else if (localName.equalsIgnoreCase("size")) {
				mAiXueXiEntry.setSize(attributes.getValue("data"));
			} else if (localName.equalsIgnoreCase("url")) {
				mAiXueXiEntry.setUrl(attributes.getValue("data"));
			} else if (localName.equalsIgnoreCase("about")) {
				mAiXueXiEntry.setAbout(attributes.getValue("data"));
			} else if (localName.equalsIgnoreCase("time")) {
				mAiXueXiEntry.setTime(attributes.getValue("data"));
			} else if (localName.equalsIgnoreCase("iconurl")) {
				mAiXueXiEntry.setIconurl(attributes.getValue("data"));
			}
		}

	}

}
