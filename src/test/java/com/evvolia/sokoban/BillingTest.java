/*
 * Robolectric tests of purchases against the fake store Store, with the game's native calls
 * recorded as strings in NativeGame. Each test waits up to a timeout for an expected call.
 * Host.send(51, n, 0, null) starts a purchase, and a call beginning "doneGooPlayMessage([122, n,"
 * marks item n as credited.
 */
package com.evvolia.sokoban;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.Host;
import host.NativeGame;
import host.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Before
    public void setUp() {
        Host.reset();
    }

    private static void launch() throws InterruptedException {
        Host.launch();
        // Every test waits here until the price list has reached the game.
        assertTrue(Host.waitFor("doneInappList", 5000));
    }

    @Test
    public void launchSendsThePricesInItemOrder() throws InterruptedException {
        launch();
        // Six prices, joined by "|" in item order.
        assertTrue(NativeGame.calls.contains("doneInappList($0.99|$1.49|$2.99|$7.99|$11.99|$21.99)"));
    }

    @Test
    public void paidPurchaseIsConsumedAndCredited() throws InterruptedException {
        launch();
        Store.pay = true;
        Host.send(51, 2, 0, null);
        assertTrue(Host.waitFor("doneGooPlayMessage([122, 2,", 5000));
        // The empty owned list shows the purchase was consumed as well as credited.
        assertTrue(Store.owned.isEmpty());
    }

    @Test
    public void unpaidPurchaseSendsNothingAndTheNextOneGoesThrough() throws InterruptedException {
        launch();
        Host.send(51, 2, 0, null);
        // A short wait is enough to show that nothing was credited.
        assertFalse(Host.waitFor("doneGooPlayMessage([122", 300));
        Store.pay = true;
        Host.send(51, 5, 0, null);
        assertTrue(Host.waitFor("doneGooPlayMessage([122, 5,", 5000));
    }

    @Test
    public void pendingPurchaseIsCreditedOnTheBroadcast() throws InterruptedException {
        launch();
        Store.own("sokoban_gold_50000");
        // Owned but not consumed items are credited when the purchases-updated broadcast arrives.
        Store.purchasesUpdated();
        assertTrue(Host.waitFor("doneGooPlayMessage([122, 4,", 5000));
        assertTrue(Store.owned.isEmpty());
    }

    @Test
    public void pendingPurchaseIsCreditedAtLaunch() throws InterruptedException {
        Store.own("sokoban_gold_3000");
        Host.launch();
        // Owned before launch, the item is credited at launch with no purchase message.
        assertTrue(Host.waitFor("doneGooPlayMessage([122, 0,", 5000));
    }

    @Test
    public void noStoreNoPricesAndNoCrash() throws InterruptedException {
        Store.uninstall();
        Host.launch();
        Host.send(51, 2, 0, null);
        // With the store uninstalled, the game gets no prices, and the purchase request neither
        // crashes nor credits anything.
        assertFalse(Host.waitFor("doneInappList", 300));
        assertFalse(NativeGame.calls.toString().contains("[122"));
    }
}
