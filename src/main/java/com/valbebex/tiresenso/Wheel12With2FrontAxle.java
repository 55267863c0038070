/*
 * Configures the shared tyre position screen for a fourteen-position vehicle. It has four front
 * positions over two axles, eight on two rear axles and two spares.
 */
package com.valbebex.tiresenso;

/** 12-wheel vehicle with two front steering axles (single tyres) and two dual rear axles. */
public class Wheel12With2FrontAxle extends WheelLayout {
    public Wheel12With2FrontAxle() {
        // The codes CF2 and DF2 sit right after CF and DF, and their button and star ids do too,
        // because WheelLayout pairs the arrays by index.
        super(R.layout.activity_wheel12_with2_front_axle, R.id.txtvehno12w2f,
                new String[] {
                        "CF", "DF", "CF2", "DF2", "CR1O", "CR1I", "DR1I", "DR1O", "CR2O", "CR2I", "DR2I",
                        "DR2O", "SP1", "SP2"
                },
                new int[] {
                        R.id.posCF, R.id.posDF, R.id.posCF2, R.id.posDF2, R.id.posCR1O, R.id.posCR1I,
                        R.id.posDR1I, R.id.posDR1O, R.id.posCR2O, R.id.posCR2I, R.id.posDR2I, R.id.posDR2O,
                        R.id.posSP1, R.id.posSP2
                },
                new int[] {
                        R.id.starCF, R.id.starDF, R.id.starCF2, R.id.starDF2, R.id.starCR1O, R.id.starCR1I,
                        R.id.starDR1I, R.id.starDR1O, R.id.starCR2O, R.id.starCR2I, R.id.starDR2I,
                        R.id.starDR2O, R.id.starSP1, R.id.starSP2
                });
    }
}
