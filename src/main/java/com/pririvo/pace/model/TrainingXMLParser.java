/*
 * Parses a training XML document held in a string with SAX and writes the result into the shared
 * TrainingModel singleton instead of returning it. The constructor stores the text, parseDocument
 * drives the parse, and the three callbacks startElement, characters and endElement then run in
 * document order, handing partly built Question, Feedback and Option objects to one another
 * through instance fields. Each element is built from its attributes on its start tag and attached
 * to its parent list on its end tag, and the question and feedback lists reach the singleton only
 * when Training closes, so the singleton should be read after parseDocument returns.
 */
package com.pririvo.pace.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class TrainingXMLParser extends DefaultHandler {

    /**
     * Holds only the latest chunk of character data; each characters call replaces it.
     */
    String mTextBetweenTags;
    InputStream mISForParsing;
    String mXmlAsString;
    /**
     * Accumulates trimmed text seen since the most recent start tag, because startElement replaces
     * it each time.
     */
    StringBuffer mBuffer;
    TrainingModel mTrainingModel;
    Question mQuestionModel;
    ArrayList<Question> mQuestionList;
    Feedback mFeedbackModel;
    ArrayList<Feedback> mFeedbackModelList;
    /**
     * mOptionList is shared by Question and Feedback: whichever of them opened last receives the
     * options that follow.
     */
    Option mOptionModel;
    ArrayList<Option> mOptionList;

    public TrainingXMLParser(String lXmlAsString) {
        mXmlAsString = lXmlAsString;
    }

    /**
     * Parse errors are printed and caught here, so the method returns normally either way and the
     * singleton may be left partly filled.
     */
    public void parseDocument() {

        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader xr = parser.getXMLReader();
            try {
                // Turning off external entities keeps the document from pulling in outside files
                // or URLs; a reader lacking these features throws SAXException, which is ignored
                // so the parse still runs.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // the reader does not support these features; parse anyway
            }
            xr.setContentHandler(this);
            Log.w("AndroidParseXMLActivity", "Parse1");
            // A null or empty string skips parsing entirely and leaves the singleton as it was.
            if (mXmlAsString != null && mXmlAsString.length() > 0) {
                // The string is turned into bytes with the platform default charset before the
                // parser reads them.
                InputSource inStream = new InputSource(new ByteArrayInputStream(mXmlAsString.getBytes()));
                xr.parse(inStream);
            }
        } catch (ParserConfigurationException e) {
            System.out.println("ParserConfig error");
        } catch (SAXException e) {
            System.out.println("SAXException : xml not well formed");
        } catch (IOException e) {
            System.out.println("IO error");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void startElement(String uri, String localName, String elementName, Attributes attributes) throws SAXException {
        // Every opening tag starts a fresh buffer, so mBuffer never holds text from before the
        // latest start tag.
        mBuffer = new StringBuffer();
        // Training Details
        if (elementName.equalsIgnoreCase("Training")) {
            // All parses write to this one shared object, so a second Training sets its attributes
            // again on the same instance.
            mTrainingModel = TrainingModel.getSingletonInstance();
            mTrainingModel.setTrainingId(attributes.getValue("Id"));
            mTrainingModel.setTitle(attributes.getValue("Title"));
            mTrainingModel.setStatus(attributes.getValue("Status"));
            mTrainingModel.setQstMandatory(attributes.getValue("QstMandatory"));
            mTrainingModel.setQusCount(attributes.getValue("QstCount"));
            mTrainingModel.setFeedbackCount(attributes.getValue("FdbkCount"));
            mTrainingModel.setParticipationStatus(attributes.getValue("ParticipationStatus"));
            // Fresh lists for each Training keep questions and feedback from an earlier Training
            // out of this one.
            mQuestionList = new ArrayList<Question>();
            mFeedbackModelList = new ArrayList<Feedback>();
        }
        // Question Details
        if (elementName.equalsIgnoreCase("Question")) {
            mQuestionModel = new Question();
            mQuestionModel.setQusId(attributes.getValue("Id"));
            mQuestionModel.setQusText(attributes.getValue("Text"));
            mQuestionModel.setQusType(attributes.getValue("AnsType"));
            mQuestionModel.setWeightage(attributes.getValue("Weightage"));
            mQuestionModel.setOptedID(attributes.getValue("OptedId"));
            mQuestionModel.setOptedText(attributes.getValue("OptedText"));
            mQuestionModel.setQusImgPath(attributes.getValue("ImgPath"));
            // Each Question gets a new option list, so the previous list stays attached only to
            // the earlier question.
            mOptionList = new ArrayList<Option>();
        }
        // Feedback Details
        if (elementName.equalsIgnoreCase("Feedback")) {
            mFeedbackModel = new Feedback();
            mFeedbackModel.setQusId(attributes.getValue("Id"));
            mFeedbackModel.setQusText(attributes.getValue("Text"));
            mFeedbackModel.setQusType(attributes.getValue("AnsType"));
            mFeedbackModel.setWeightage(attributes.getValue("Weightage"));
            mFeedbackModel.setOptedId(attributes.getValue("OptedId"));
            mFeedbackModel.setOptedText(attributes.getValue("OptedText"));
            // The same shared field as for Question, so options inside a Feedback go to that
            // feedback.
            mOptionList = new ArrayList<Option>();
        }
        // Option Details
        if (elementName.equalsIgnoreCase("Option")) {
            // The option is only built here; it joins mOptionList on its end tag.
            mOptionModel = new Option();
            mOptionModel.setAnsID(attributes.getValue("AnsId"));
            mOptionModel.setAnsText(attributes.getValue("AnsText"));
            mOptionModel.setOptedId(attributes.getValue("OptedId"));
            mOptionModel.setOptedText(attributes.getValue("OptedText"));
            mOptionModel.setRightAns(attributes.getValue("RightAns"));
        }
    }

    @Override
    public void endElement(String uri, String localName, String eleName) throws SAXException {
        // Question Details End Tag
        if (eleName.equalsIgnoreCase("Question")) {
            // mOptionList is non-null once any Question or Feedback has started; mQuestionList
            // stays null until a Training starts, so a Question outside Training is never stored.
            if (mOptionList != null) {
                mQuestionModel.setOptionList(mOptionList);
            }
            if (mQuestionList != null) {
                mQuestionList.add(mQuestionModel);
            }
        }
        // Feedback Details End Tag
        if (eleName.equalsIgnoreCase("Feedback")) {
            if (mOptionList != null) {
                mFeedbackModel.setOptionList(mOptionList);
            }
            if (mFeedbackModelList != null) {
                mFeedbackModelList.add(mFeedbackModel);
            }
        }
        // Option Details End Tag
        if (eleName.equalsIgnoreCase("Option")) {
            // An Option before any Question or Feedback start finds mOptionList null and is
            // dropped; one after a Question closes but before the next opens is appended to that
            // closed question's list.
            if (mOptionList != null) {
                mOptionList.add(mOptionModel);
            }
        }
        // Training Details End Tag
        if (eleName.equalsIgnoreCase("Training")) {
            // The lists reach the singleton only here; for example Training Id 1 holding Question
            // q1 with Options a and b, then an empty Feedback f1, ends with one question q1
            // holding options a and b and one feedback f1 with an empty option list.
            if (mQuestionList != null) {
                mTrainingModel.setmQuestionList(mQuestionList);
            }
            if (mFeedbackModelList != null) {
                mTrainingModel.setmFeedbackList(mFeedbackModelList);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one text node over several calls, so each chunk is trimmed and appended;
        // chunks "ab " then "cd" give "abcd", and text before the first start tag is skipped
        // because mBuffer is still null.
        mTextBetweenTags = new String(ch, start, length);
        if (mBuffer != null) {
            mBuffer = mBuffer.append(mTextBetweenTags.trim());
        }
    }

}
