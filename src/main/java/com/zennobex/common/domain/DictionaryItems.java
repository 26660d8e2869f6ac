package com.zennobex.common.domain;

import java.util.List;

/** A list of dictionaries: the body of the server's config answer and the installed set. */
public class DictionaryItems {
    public List<DictionaryItem> dictionaryItemList;
}
