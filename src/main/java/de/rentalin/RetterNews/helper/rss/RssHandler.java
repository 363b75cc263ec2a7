package de.rentalin.RetterNews.helper.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import de.rentalin.RetterNews.helper.db.model.Article;
import de.rentalin.RetterNews.helper.db.model.Author;
import de.rentalin.RetterNews.helper.db.model.County;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the items of an RSS 2.0 feed into articles. The first category of an item is the
 * article's category, the second the county of its author (dc:creator).
 */
public class RssHandler extends DefaultHandler {
    private final List<Article> articleList = new ArrayList<Article>();
    private final StringBuilder text = new StringBuilder();
    private Article article;
    private int categoryCount;

    public List<Article> getArticleList() {
        return articleList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("item".equals(qName)) {
            Author author = new Author();
            author.setCounty(new County());
            article = new Article();
            article.setAuthor(author);
            categoryCount = 0;
        } else if (article != null && "enclosure".equals(qName)) {
            article.setThumbNail(attributes.getValue("url"));
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (article == null) {
            return;
        }
        String value = text.toString().trim();
        switch (qName) {
            case "item":
                articleList.add(article);
                article = null;
                break;
            case "guid":
                article.setGuid(value);
                break;
            case "title":
                article.setTitle(value);
                break;
            case "link":
                article.setUrl(value);
                break;
            case "description":
                article.setDescription(value);
                break;
            case "pubDate":
                article.setPubDate(value);
                break;
            case "category":
                if (categoryCount == 0) {
                    article.setCategory(value);
                } else if (categoryCount == 1) {
                    article.getAuthor().getCounty().setCountyName(value);
                }
                categoryCount++;
                break;
            case "dc:creator":
                article.getAuthor().setAuthorName(value);
                break;
            case "content:encoded":
                article.setEncodedContent(value);
                break;
        }
    }
}
