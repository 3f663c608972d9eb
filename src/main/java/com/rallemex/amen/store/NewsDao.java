/*
 * Declares listing, saving and clearing of stored AMNews items.
 */
package com.rallemex.amen.store;

import com.rallemex.amen.entity.message.AMNews;

import java.util.List;

public interface NewsDao {

    List<AMNews> listNews();

    void saveNews(AMNews news);

    void clearNews();
}
