/*
 * Produces lucky-number values from seeded Random instances, so the same inputs always give the
 * same numbers, colours and times. coinFlip and rollDie are the exceptions: they use unseeded
 * generators and vary on each call.
 */
package com.belmerix.launcher3.luckynumbers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

class LuckyNumberGenerator {

    static ArrayList<Integer> pickLuckyNumbers(int seed, int count, int min, int max) {
        // The seed is the sum of the arguments, so different argument sets with an equal sum share
        // a sequence. For example, seed 7, count 6, min 1 and max 49 gives 61.
        Random random = new Random(seed + count + max - min);
        ArrayList<Integer> picks = new ArrayList<>();

        // Fills every value from max down to min inclusive. count must not exceed max-min+1, or
        // subList throws IndexOutOfBoundsException.
        for (int i = max; i >= min; i--) {
            picks.add(i);
        }

        Collections.shuffle(picks, random);
        // Copies the sublist into its own list so it can be sorted independently of the shuffled
        // list.
        ArrayList<Integer> subList = new ArrayList<>(picks.subList(0, count));
        Collections.sort(subList);
        return subList;
    }

    static String getColorName(int luckyNumber) {
        String[] options = {"Red", "Orange", "Yellow", "Green", "Blue", "Teal",
                "Violet", "Gold", "Grey", "White", "Black"};
        Random random = new Random(luckyNumber);
        // nextInt(11) matches the 11 options, so every colour is reachable.
        return options[random.nextInt(11)];
    }

    static String randomTime(int luckyNumber) {
        Random random = new Random(luckyNumber);
        int hour = random.nextInt(12) + 1;

        // A second generator with the same seed starts a fresh stream, so AM or PM comes from that
        // stream's first value, not from the draw after the hour.
        Random anotherRandom = new Random(luckyNumber);
        String aMorPM;
        if (anotherRandom.nextInt(2) == 0) {
            aMorPM = "AM";
        } else {
            aMorPM = "PM";
        }

        return hour + " " + aMorPM;
    }

    static String coinFlip() {
        Random random = new Random();
        if (random.nextInt(2) == 0) {
            return "Heads";
        } else return "Tails";
    }

    static int randomNumber(int luckyNumber, int power) {
        Random random = new Random(luckyNumber);
        int result = (int) Math.pow(10, power);
        // The bound is inclusive of 10^power. For example, power 2 gives a value from 0 to 100.
        return random.nextInt(result + 1);
    }

    static int rollDie() {
        //return a value from 0 to 5 (1 to 6) to simulate a die roll.
        Random random = new Random();
        return random.nextInt(6);
    }
}
