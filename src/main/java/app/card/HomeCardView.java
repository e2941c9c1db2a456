package app.card;

/** The view that shows the home cards: cards removed, added (at an index), the list scrolled, the page changed. */
public interface HomeCardView {
    void onAppCardRemove(HomeCard card);

    void onAppCardAdd(HomeCard card);

    void onAppCardAddAt(HomeCard card, int index);

    void onScrollToBottom();

    void onPageChanged(int pageIndex);
}
