/*
 * Runs a feed reader. On first start it loads the bundled feed, fills an implicit list with the
 * item titles, and shows a splash screen before that list. Choosing an item opens a page canvas
 * with the item's title and description, whose Back and Next commands return to the list or step
 * to the following item. Every screen reports to this one listener, which tells commands apart by
 * comparing references held in fields, so those fields must hold the commands of the page now
 * shown.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that lists the items of the bundled feed and shows each item as a page.
 */
public class Booklet
extends MIDlet
implements CommandListener {
    /**
     * Guards the one-time setup in startApp, which the platform may call again after each pause.
     */
    private boolean started = false;
    private FeedLoader feed;
    private Display display;
    /**
     * The screen to show when startApp runs; pauseApp saves the on-screen one here so resuming
     * returns to it.
     */
    private Displayable current;
    private Command exitCommand;
    private Command backCommand;
    private Command selectCommand;
    private Command nextCommand;
    private List itemList;

    public void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
        }
        if (!started) {
            feed = new FeedLoader(this);
            this.exitCommand = new Command("Exit", Command.EXIT, 2);
            this.backCommand = new Command("Back", Command.BACK, 1);
            this.selectCommand = new Command("Select", Command.ITEM, 3);
            String feedTitle = this.feed.getTitle();
            // An IMPLICIT list fires List.SELECT_COMMAND on select as well as the explicit Select
            // command.
            itemList = new List(feedTitle, List.IMPLICIT);
            for (int n = 0; n < this.feed.getItemCount(); ++n) {
                FeedItem item = this.feed.getItem(n);
                itemList.append(item.getTitle(), null);
            }
            itemList.addCommand(exitCommand);
            itemList.addCommand(selectCommand);
            itemList.setCommandListener(this);
            current = itemList;
            try {
                // The splash screen is shown first and given the list to show next; a missing
                // image is ignored and startup continues without it.
                display.setCurrent(current = new SplashScreen("/splash.png", display, current));
            }
            catch (IOException ex) {}
            started = true;
        }
        // On first start this is the splash screen, or the list if the splash constructor threw;
        // on later starts it is the screen saved by pauseApp.
        display.setCurrent(current);
    }

    public void pauseApp() {
        current = display.getCurrent();
    }

    public void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable s) {
        if (c == this.exitCommand) {
            this.notifyDestroyed();
        } else if (c == this.backCommand) {
            display.setCurrent(itemList);
        } else if ((c == List.SELECT_COMMAND || c == this.selectCommand) && itemList.getSelectedIndex() != -1) {
            current = display.getCurrent();
            FeedItem selectedItem = this.getSelectedItem();
            PageCanvas pageView = this.createPageView(display, new PageText(selectedItem.getTitle(), selectedItem.getDescription()));
            display.setCurrent(pageView);
        } else if (c == this.nextCommand) {
            // Advance to the next item, wrapping around after the last one
            int n = itemList.getSelectedIndex();
            // With 5 items and the fifth selected (index 4), the selection moves to index 0.
            if (n == itemList.size() - 1) {
                itemList.setSelectedIndex(0, true);
            } else {
                itemList.setSelectedIndex(n + 1, true);
            }
            current = display.getCurrent();
            FeedItem selectedItem = this.getSelectedItem();
            PageCanvas pageView = this.createPageView(display, new PageText(selectedItem.getTitle(), selectedItem.getDescription()));
            display.setCurrent(pageView);
        }
    }

    private PageCanvas createPageView(Display d, PageText pageText) {
        // Fresh Back and Next commands are made for each page and stored in the fields that
        // commandAction compares against, replacing those of the previous page.
        this.backCommand = new Command("Back", Command.BACK, 1);
        this.nextCommand = new Command("Next", Command.OK, 2);
        PageCanvas pageView = new PageCanvas(d, pageText, itemList);
        pageView.addCommand(this.backCommand);
        pageView.addCommand(this.nextCommand);
        pageView.setCommandListener(this);
        return pageView;
    }

    private FeedItem getSelectedItem() {
        // List positions match feed indexes because the list was filled in feed order.
        return this.feed.getItem(itemList.getSelectedIndex());
    }
}
