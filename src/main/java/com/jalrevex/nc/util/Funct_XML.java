/*
 * Loads XML from a file path or a string into one held Document, then answers XPath queries
 * against it: node sets, single nodes, text, counts, and the value attribute of elements found by
 * their name attribute. A load must succeed before any query. Until then each query returns null,
 * "" or -1 or 0, depending on the method. A failed later load keeps the document loaded before it.
 * Each query builds a new XPath object, and a failed compile or evaluation is printed and treated
 * as no result.
 */
package com.jalrevex.nc.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML解析功能
 */
public class Funct_XML {
    /**
     * Replaced only by a load that parses successfully, and read by every query method.
     */
    private Document  xmlDoc = null;

    public Funct_XML() {
    }

    //根据名称打开全路径名文件函数
    //成功返回1,失败返回0
    public int OpenXmlFrmFile(String xml_file_name) {
        int rtn = 1;
        Document xmlDoc = null;

        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // With namespace awareness, a plain name such as //item matches only elements outside any
        // namespace, so elements in a default namespace are not found by the unprefixed queries
        // below.
        domFactory.setNamespaceAware(true);
        // 禁止 DOCTYPE，防止外部实体注入；解析器不支持时继续
        try {
            domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        FileInputStream FileStream = null;
        try{
            // A path that cannot be opened returns 0 before parsing and leaves the earlier
            // document in place.
            FileStream = new FileInputStream(xml_file_name);
        }
        catch (Exception  e) {
            e.printStackTrace();
            return 0;
        }
        try {
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            // A parse error is printed and leaves xmlDoc null, which the check below turns into 0.
            xmlDoc = builder.parse(FileStream);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Closed whether or not parsing succeeded.
            FileStream.close();
        }catch (IOException  e) {
            e.printStackTrace();
        }

        if(xmlDoc ==null)
            rtn = 0;
        else
            this.xmlDoc = xmlDoc;

        return rtn;
    }

    //根据字符串载入成Doc文档
    //成功返回1；失败返回0.
    public int OpenXmlFrmStr(String surXmlStr)   {
        int rtn = 1;
        String   xmlStr = null;
        Document xmlDoc = null;

        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        domFactory.setNamespaceAware(true);
        // 禁止 DOCTYPE，防止外部实体注入；解析器不支持时继续
        try {
            domFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        try {
            // Re-decodes the string's bytes, taken in the platform charset, as UTF-8; when that
            // charset is UTF-8, as on Android, the characters come back the same.
            xmlStr = new String(surXmlStr.getBytes(),"utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Reading from a character stream makes the parser ignore any encoding named in the XML
        // declaration.
        StringReader sr = new StringReader(xmlStr);
        InputSource is = new InputSource(sr);
        try {
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            xmlDoc = builder.parse(is);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sr.close();

        if(xmlDoc ==null){
            rtn = 0;
        }
        else{
            this.xmlDoc = xmlDoc;
        }

        return rtn;
    }


    /**
     * Returns the matching nodes in document order. It returns null with no document, with an
     * invalid expression, or with an expression whose result is not a node set, since that
     * conversion throws.
     */
    public NodeList GetNodeSet(String XpathStr){
        if(this.xmlDoc ==null) return  null;

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        XPathExpression expr = null;
        Object result =null;
        try {

            expr = xpath.compile(XpathStr);
            result = expr.evaluate(xmlDoc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return (NodeList)result;
    }


    /**
     * Returns the first matching node in document order, or null when nothing matches, no document
     * is loaded or the expression fails.
     */
    public Node GetNodeNode(String XpathStr){
        if(this.xmlDoc ==null) return  null;

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        XPathExpression expr = null;
        Object result =null;
        try {

            expr = xpath.compile(XpathStr);
            result = expr.evaluate(xmlDoc, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return (Node)result;
    }

    /**
     * Returns the text of the document's first child, which in most documents is the root element,
     * so all text nested in it is joined. A leading comment or processing instruction would give
     * that node's text instead.
     */
    public String  GetXmlFirstNodeText(){
        if(this.xmlDoc == null) return  "";

        String  rtnstr = "";
        if(xmlDoc.getChildNodes().getLength() > 0)
            rtnstr =  xmlDoc.getChildNodes().item(0).getTextContent();
        return rtnstr;
    }

    /**
     * Builds //name/text() and converts the result to a string, which takes only the first
     * matching text node: for <a><b>x</b><b>y</b></a> and "b" the result is "x". Text broken by a
     * child element is cut at that child.
     */
    public String GetXmlNodeText(String xmlNodeName) {
        String XpathStr = "";
        if(this.xmlDoc ==null) return  "";
        XpathStr = "//" + xmlNodeName + "/text()";

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        String result = "";
        try {
            XPathExpression expr = xpath.compile(XpathStr);
            result = (String) expr
                    .evaluate(xmlDoc, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same string conversion for a caller's expression, so numbers and booleans come back in their
     * XPath string form: count(//b) gives "2".
     */
    public String  GetXmlNodeTextEx(String  XpathStr){
        if(this.xmlDoc ==null) return  "";

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        String result ="";
        try {

            XPathExpression expr = xpath.compile(XpathStr);
            result = (String)expr.evaluate(xmlDoc, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int GetXmlNodeSetCount(String XpathStr)
    {
        // -1 marks a missing document, apart from 0 for no match.
        if(this.xmlDoc ==null) return  -1;

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        NodeList result = null;
        try {
            XPathExpression expr = xpath.compile(XpathStr);
            result = (NodeList) expr.evaluate(xmlDoc, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        // An expression that fails to compile or evaluate counts as no match.
        return result == null ? 0 : result.getLength() ;
    }


    /**
     * Shorthand for index 0 of GetNodeValueByAttrIndex.
     */
    public String  GetNodeValueByAttr(String attrNameValue){
        String  rtnStr = null;
        if (xmlDoc == null)
            return rtnStr;
        rtnStr =  GetNodeValueByAttrIndex(attrNameValue, 0);
        return  rtnStr;
    }

    /**
     * Returns the value attribute of the first element with this tag: <price value="9"/> and
     * "price" give "9". The result is null with no document and "" when the element or attribute
     * is missing.
     */
    public String  GetNodeValueByName(String  NodeName){
        String  rtnStr = null;
        if (xmlDoc == null)
            return rtnStr;
        rtnStr ="";
        Node tmpNode = GetNodeNode("//" + NodeName);
        if (tmpNode != null)
        {
            Node tmpNode2 = tmpNode.getAttributes().getNamedItem("value");
            if (tmpNode2 != null)
                rtnStr = tmpNode2.getTextContent();
        }
        return rtnStr;
    }


    public int GetXmlNodeSetCountByAttr(String attrNameValue){
        int  RtnValue = 0;
        if(this.xmlDoc ==null)
            return RtnValue;
        // Matches elements of any tag whose name attribute equals the argument. A value containing
        // an apostrophe ends the quoted literal early, so the expression fails and the count is 0.
        String  XpathStr = "//*[@name='" + attrNameValue +"']";
        NodeList tmpNodes = GetNodeSet(XpathStr);
        if (tmpNodes != null)
            RtnValue = tmpNodes.getLength();
        return RtnValue ;
    }


    /**
     * Picks the index-th match, counting from 0 in document order, and returns its value
     * attribute: for <i name="p" value="1"/><i name="p" value="2"/>, ("p", 1) gives "2". An
     * out-of-range index, no match or a missing attribute gives null.
     */
    public String  GetNodeValueByAttrIndex(String attrNameValue,int index){
        String  rtnStr = null;
        if(this.xmlDoc ==null) return rtnStr;

        String  XpathStr = "//*[@name='" + attrNameValue +"']";
        NodeList tmpNodes = GetNodeSet(XpathStr);
        if ((tmpNodes != null) && (index >=0) && (index < tmpNodes.getLength() ))
        {
            Node node=tmpNodes.item(index);
            NamedNodeMap tmpAttrS = node.getAttributes();
            if (tmpAttrS != null)
            {
                Node  tmpNode = tmpAttrS.getNamedItem("value");
                if (tmpNode != null)
                    rtnStr =  tmpNode.getNodeValue();
            }
        }
        return rtnStr ;
    }

}
