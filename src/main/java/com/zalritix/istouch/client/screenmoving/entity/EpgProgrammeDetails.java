/*
 * Holds the details of one programme as string fields plus a list of ProgrammeItem sources. The
 * JSON constructor fills only id, information, cpcode and sources; every other field stays null
 * until its setter is called. The no-arg constructor fills nothing, so even sources is null until
 * setSources is called. All other members are plain getters and setters that store and return the
 * reference given, with no conversion or checks.
 */
package com.zalritix.istouch.client.screenmoving.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpgProgrammeDetails {
    /**
     * Every field is kept as a String, including numeric-looking ones such as length, programCount
     * and playCounts, so any parsing is left to the code that reads them.
     */
    private String id;
    private String name;
    private String alias;
    private String subCaption;
    private String length;
    private String type;
    private String typeCode;
    private String programClass;
    private String zone;
    private String director;
    private String actor;
    private String language;
    private String maskDescription;
    private String releaseDate;
    private String ppvId;
    private String picurl;
    private String catgId;
    private String isNew;
    private String information;
    private String relationlist;
    private String definition;
    private String cpcode;
    private String specialLssueId;
    private String programCount;
    private String grade;
    private String rcmLevel;
    private String playCounts;
    private String tag;
    private String programNo;
    private String producer;
    private String character;
    private String audiences;
    private String subject;
    private String hours;
    private String publisher;
    private String competition;
    private String style;
    private String content;
    private String presenter;
    private String guests;
    private String contentDate;
    private String defaultDefinition;
    private String extInfo;
    private String specialInfo;
    private String playSort;
    /**
     * Null after the no-arg constructor; after the JSON constructor, an ArrayList filled in the
     * order of the JSON array.
     */
    private List<ProgrammeItem> sources;
    
    /**
     * Leaves every field null, sources included.
     */
    public EpgProgrammeDetails() {
    }
    
    public EpgProgrammeDetails(JSONObject jsonobj) {
        sources = new ArrayList<ProgrammeItem>();
        // optString returns an empty string for a missing key, so id, information and cpcode are
        // never null after this constructor.
        id =jsonobj.optString("id");
        information= jsonobj.optString("information");    
        cpcode=jsonobj.optString("cpcode");
        // The object must contain a "sources" array, because optJSONArray gives null for a missing
        // or non-array value and length() is then called on it with no check.
        JSONArray sourcearray = jsonobj.optJSONArray("sources");
        for (int i = 0; i < sourcearray.length(); i++) {
            // Each element is passed to ProgrammeItem exactly as optJSONObject returns it, which
            // is null for an element that is not a JSON object. The items keep the array's order.
            ProgrammeItem tmp=new ProgrammeItem(sourcearray.optJSONObject(i));        
            sources.add(tmp);
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null after either constructor unless setName was called.
     */
    public String getName() {
        return name;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public void setSubCaption(String subCaption) {
        this.subCaption = subCaption;
    }

    public String getSubCaption() {
        return subCaption;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLength() {
        return length;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setProgramClass(String programClass) {
        this.programClass = programClass;
    }

    public String getProgramClass() {
        return programClass;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDirector() {
        return director;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getActor() {
        return actor;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setMaskDescription(String maskDescription) {
        this.maskDescription = maskDescription;
    }

    public String getMaskDescription() {
        return maskDescription;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setPpvId(String ppvId) {
        this.ppvId = ppvId;
    }

    public String getPpvId() {
        return ppvId;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setCatgId(String catgId) {
        this.catgId = catgId;
    }

    public String getCatgId() {
        return catgId;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getIsNew() {
        return isNew;
    }

    /**
     * Replaces the "information" value read by the JSON constructor.
     */
    public void setInformation(String information) {
        this.information = information;
    }

    public String getInformation() {
        return information;
    }

    public void setRelationlist(String relationlist) {
        this.relationlist = relationlist;
    }

    public String getRelationlist() {
        return relationlist;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinition() {
        return definition;
    }

    /**
     * Replaces the "cpcode" value read by the JSON constructor.
     */
    public void setCpcode(String cpcode) {
        this.cpcode = cpcode;
    }

    public String getCpcode() {
        return cpcode;
    }

    public void setSpecialLssueId(String specialLssueId) {
        this.specialLssueId = specialLssueId;
    }

    public String getSpecialLssueId() {
        return specialLssueId;
    }

    public void setProgramCount(String programCount) {
        this.programCount = programCount;
    }

    public String getProgramCount() {
        return programCount;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    public void setRcmLevel(String rcmLevel) {
        this.rcmLevel = rcmLevel;
    }

    public String getRcmLevel() {
        return rcmLevel;
    }

    public void setPlayCounts(String playCounts) {
        this.playCounts = playCounts;
    }

    public String getPlayCounts() {
        return playCounts;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setProgramNo(String programNo) {
        this.programNo = programNo;
    }

    public String getProgramNo() {
        return programNo;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getProducer() {
        return producer;
    }
    
    public void setCharacter(String character) {
        this.character = character;
    }

    public String getCharacter() {
        return character;
    }

    public void setAudiences(String audiences) {
        this.audiences = audiences;
    }

    public String getAudiences() {
        return audiences;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getHours() {
        return hours;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setCompetition(String competition) {
        this.competition = competition;
    }

    public String getCompetition() {
        return competition;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStyle() {
        return style;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setPresenter(String presenter) {
        this.presenter = presenter;
    }

    public String getPresenter() {
        return presenter;
    }

    public void setGuests(String guests) {
        this.guests = guests;
    }

    public String getGuests() {
        return guests;
    }

    public void setContentDate(String contentDate) {
        this.contentDate = contentDate;
    }

    public String getContentDate() {
        return contentDate;
    }
    
    public void setDefaultDefinition(String defaultDefinition) {
        this.defaultDefinition = defaultDefinition;
    }

    public String getDefaultDefinition() {
        return defaultDefinition;
    }
    
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getExtInfo() {
        return extInfo;
    }
    
    public void setSpecialInfo(String specialInfo) {
        this.specialInfo = specialInfo;
    }

    public String getSpecialInfo() {
        return specialInfo;
    }
    
    public void setPlaySort(String playSort) {
        this.playSort = playSort;
    }

    public String getPlaySort() {
        return playSort;
    }

    /**
     * Replaces the list reference itself, so the list built by the JSON constructor is dropped;
     * null is accepted.
     */
    public void setSources(List<ProgrammeItem> sources) {
        this.sources = sources;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items changes this
     * object's sources. It is null after the no-arg constructor unless setSources was called.
     */
    public List<ProgrammeItem> getSources() {
        return sources;
    }
}
