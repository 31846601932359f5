package com.privilin.ocnr;

/**
 * This class is a representation of the Tag that holds the type of Tag and the inner content of the parsed
 * text.
 *
 */
class Tag {

    public String tagType;
    public String innerData;

    /**
     * tagType is null when the htmlData element has no type attribute.
     */
    public Tag(String tagType, String innerData) {
        this.tagType = tagType;
        this.innerData = innerData;
    }

}
