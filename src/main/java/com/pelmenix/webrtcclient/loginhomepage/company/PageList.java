/*
 * Serializable container that keeps a list of page entries and a separate list of page numbers.
 * Both lists start empty, and each setter swaps in the caller's list by reference. Nothing links
 * the two lists, so any match between an entry and a number is up to the caller.
 */
package com.pelmenix.webrtcclient.loginhomepage.company;

import java.io.Serializable;
import java.util.ArrayList;

public class PageList implements Serializable {

    private ArrayList<PageEntry> pages = new ArrayList<PageEntry>();
    private ArrayList<Integer> pageNumbers = new ArrayList<Integer>();

    public ArrayList<PageEntry> getPages() {
        return pages;
    }

    public void setPages(ArrayList<PageEntry> pages) {
        this.pages = pages;
    }

    public ArrayList<Integer> getPageNumbers() {
        return pageNumbers;
    }

    public void setPageNumbers(ArrayList<Integer> pageNumbers) {
        this.pageNumbers = pageNumbers;
    }

    /**
     * Title and number of one page. The number defaults to 0 and the title to null until they are
     * set.
     */
    public static class PageEntry {
        private String title;
        private int number;

        public String getTitle() {
            return title;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public int getNumber() {
            return number;
        }
    }

}
