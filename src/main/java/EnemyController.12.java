/**
 * Picks and carries out at most one random action for an enemy unit held in the shared static
 * enemies array. chooseAction rolls two values: a chooses between a computed spawn with 2 as its
 * second argument, a table-driven spawn, or nothing, and b picks one entry from a table chosen by
 * the unit's unitType. Each unitType from 0 to 14 has two tables, and the one used depends on how
 * far the unit's timeToLive lies above the posX of its kindTemplates entry. Every effect goes
 * through spawn, and kindTemplates must be filled and indexed by unitType before the first call.
 */
public class EnemyController {
	static final int ACTION_LIMIT = 7;
	/**
	 * Shared by all instances; chooseAction reads timeToLive and unitType from the entry at index
	 * unit, so unit must be from 0 to 9 and its slot must hold a Sprite, or the call fails.
	 */
	static Sprite[] enemies = new Sprite[10];
	/**
	 * Indexed by a unit's unitType; only its posX is read, in the gap test of each case, so it
	 * needs an entry for every unitType from 0 to 14 that reaches the middle band.
	 */
	UnitStats[] kindTemplates;

	/**
	 * Makes at most one spawn call and then returns; with a above 70, or with a unitType outside 0
	 * to 14, the call changes nothing.
	 */
	void chooseAction(int unit) {
		int a;
		int b;
		// a picks the kind of action and b picks the table entry; b is drawn before the branch
		// even when the lowest band of a never reads it.
		a = Util.randomInt(0, 100);
		b = Util.randomInt(0, 100);
		// Lowest band of a, tested first: the third argument scales with timeToLive. Example:
		// timeToLive 4 and an extra roll of 3 give (4 + 3) * (4 / 2 + 1) = 7 * 3 = 21; because the
		// division is integer, timeToLive 5 also uses the factor 3.
		if (a <= 20) {
			spawn(unit, 2, (enemies[unit].timeToLive + Util.randomInt(0, 10)) * ((enemies[unit].timeToLive / 2) + 1), 0);
			return;
		}
		// Middle band; the a > 20 test is already implied by the return above. Any a above 70
		// skips this block and the method ends without a spawn.
		if (a > 20 && a <= 70) {
			// Every case follows the same pattern: a near-posX table when the gap test holds,
			// otherwise a second table, and each ends in return, so no case falls through into the
			// next.
			switch (enemies[unit].unitType) {
			case 0:
				// Gap test: with timeToLive 12 and posX 9 the difference is 3, which is below 5,
				// so this smaller table is used; a negative difference also lands here.
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 5) {
					// Ranges are tested from top to bottom and the first match wins; a b outside
					// every listed range makes no call.
					if (0 <= b && b <= 1) {
						spawn(unit, 0, 19, 1);
					} else if (2 <= b && b <= 10) {
						spawn(unit, 1, 0, 0);
					} else if (11 <= b && b <= 13) {
						spawn(unit, 1, 6, 0);
					} else if (14 <= b && b <= 15) {
						spawn(unit, 0, 26, 1);
					} else if (16 <= b && b <= 80) {
						spawn(unit, 1, 10, 0);
					} else if (b == 81) {
						spawn(unit, 1, 9, 0);
					}
					return;
				}

				// In this second table the largest (1, 10) band moves from 16–80 to 21–90, and
				// several entries with second argument 0 roll their last argument with
				// Util.randomInt(0, 2) + 1 instead of using a fixed 1.
				if (0 <= b && b <= 1) {
					spawn(unit, 0, 14, Util.randomInt(0, 2) + 1);
				} else if (2 <= b && b <= 4) {
					spawn(unit, 0, 1, Util.randomInt(0, 2) + 1);
				} else if (5 <= b && b <= 14) {
					spawn(unit, 1, 0, 0);
				} else if (15 <= b && b <= 18) {
					spawn(unit, 1, 6, 0);
				} else if (19 <= b && b <= 20) {
					spawn(unit, 0, 26, Util.randomInt(0, 2) + 1);
				} else if (21 <= b && b <= 90) {
					spawn(unit, 1, 10, 0);
				} else if (b == 91) {
					spawn(unit, 1, 9, 0);
				}
				return;
			// Same layout as case 0 with its own entries; the largest band here spawns with 11 in
			// place of 10.
			case 1:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 5) {
					if (0 <= b && b <= 2) {
						spawn(unit, 0, 19, Util.randomInt(0, 2) + 1);
					} else if (3 <= b && b <= 10) {
						spawn(unit, 1, 0, 0);
					} else if (11 <= b && b <= 15) {
						spawn(unit, 1, 3, 0);
					} else if (16 <= b && b <= 17) {
						spawn(unit, 0, 26, 1);
					} else if (18 <= b && b <= 80) {
						spawn(unit, 1, 11, 0);
					} else if (b == 81) {
						spawn(unit, 1, 9, 0);
					}
					return;
				}

				// Second table for case 1; both entries with 26 and 27 as the third argument sit
				// in the low ranges of b, ahead of the large 11 band.
				if (0 <= b && b <= 3) {
					spawn(unit, 0, 20, Util.randomInt(0, 2) + 1);
				} else if (4 <= b && b <= 10) {
					spawn(unit, 1, 0, 0);
				} else if (11 <= b && b <= 14) {
					spawn(unit, 1, 3, 0);
				} else if (15 <= b && b <= 16) {
					spawn(unit, 0, 27, 1);
				} else if (17 <= b && b <= 20) {
					spawn(unit, 0, 26, Util.randomInt(0, 2) + 1);
				} else if (21 <= b && b <= 90) {
					spawn(unit, 1, 11, 0);
				} else if (b == 91) {
					spawn(unit, 1, 9, 0);
				}
				return;
			// Neither table in case 2 has a single-value entry after its large band, so b above 80
			// near posX, or above 90 away from it, makes no call.
			case 2:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 5) {
					if (0 <= b && b <= 2) {
						spawn(unit, 0, 1, 1);
					} else if (3 <= b && b <= 12) {
						spawn(unit, 1, 1, 0);
					} else if (13 <= b && b <= 15) {
						spawn(unit, 1, 6, 0);
					} else if (16 <= b && b <= 17) {
						spawn(unit, 0, 27, Util.randomInt(0, 2) + 1);
					} else if (18 <= b && b <= 80) {
						spawn(unit, 1, 12, 0);
					}
					return;
				}

				if (0 <= b && b <= 2) {
					// The first two entries both pass second argument 0, but only the second draws
					// its last argument at random.
					spawn(unit, 0, 3, 1);
				} else if (3 <= b && b <= 4) {
					spawn(unit, 0, 1, Util.randomInt(0, 2) + 1);
				} else if (5 <= b && b <= 14) {
					spawn(unit, 1, 1, 0);
				} else if (15 <= b && b <= 17) {
					spawn(unit, 1, 7, 0);
				} else if (18 <= b && b <= 19) {
					spawn(unit, 0, 27, Util.randomInt(0, 2) + 1);
				} else if (20 <= b && b <= 90) {
					spawn(unit, 1, 12, 0);
				}
				return;
			// Case 3 uses 13 for its large band and, like case 2, has no single-value tail entry.
			case 3:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 5) {
					if (0 <= b && b <= 2) {
						spawn(unit, 0, 15, 1);
					} else if (3 <= b && b <= 12) {
						spawn(unit, 1, 1, 0);
					} else if (13 <= b && b <= 18) {
						spawn(unit, 1, 3, 0);
					} else if (19 <= b && b <= 20) {
						spawn(unit, 0, 27, Util.randomInt(0, 2) + 1);
					} else if (21 <= b && b <= 80) {
						spawn(unit, 1, 13, 0);
					}
					return;
				}

				if (0 <= b && b <= 2) {
					spawn(unit, 0, 15, Util.randomInt(0, 2) + 1);
				} else if (3 <= b && b <= 12) {
					spawn(unit, 1, 1, 0);
				} else if (13 <= b && b <= 18) {
					spawn(unit, 1, 4, 0);
				} else if (19 <= b && b <= 22) {
					// This entry adds 2 to the random roll where the others add 1, so its last
					// argument starts one higher.
					spawn(unit, 0, 27, Util.randomInt(0, 2) + 2);
				} else if (23 <= b && b <= 90) {
					spawn(unit, 1, 13, 0);
				}
				return;
			// Case 4 brings in 25 as a third argument with second argument 1, a value that case 5
			// also uses.
			case 4:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 5) {
					if (0 <= b && b <= 3) {
						spawn(unit, 0, 2, 1);
					} else if (4 <= b && b <= 14) {
						spawn(unit, 1, 4, 0);
					} else if (15 <= b && b <= 18) {
						spawn(unit, 1, 25, 0);
					} else if (b == 19) {
						spawn(unit, 0, 28, 1);
					} else if (20 <= b && b <= 80) {
						spawn(unit, 1, 14, 0);
					}
					return;
				}

				if (0 <= b && b <= 3) {
					spawn(unit, 0, 2, Util.randomInt(0, 2) + 1);
				} else if (4 <= b && b <= 18) {
					spawn(unit, 1, 4, 0);
				} else if (19 <= b && b <= 21) {
					spawn(unit, 1, 25, 0);
				} else if (b == 22) {
					// A fixed last argument of 2 here, where the matching entry in the near-posX
					// table uses a fixed 1.
					spawn(unit, 0, 28, 2);
				} else if (23 <= b && b <= 90) {
					spawn(unit, 1, 14, 0);
				}
				return;
			// Case 5 only calls spawn with second argument 1 and last argument 0; its two tables
			// differ only in the top of the last band, 85 against 95.
			case 5:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 5) {
					if (0 <= b && b <= 6) {
						spawn(unit, 1, 25, 0);
					} else if (7 <= b && b <= 9) {
						spawn(unit, 1, 9, 0);
					} else if (10 <= b && b <= 15) {
						spawn(unit, 1, 7, 0);
					} else if (16 <= b && b <= 85) {
						spawn(unit, 1, 15, 0);
					}
					return;
				}

				if (0 <= b && b <= 6) {
					spawn(unit, 1, 25, 0);
				} else if (7 <= b && b <= 9) {
					spawn(unit, 1, 9, 0);
				} else if (10 <= b && b <= 15) {
					spawn(unit, 1, 7, 0);
				} else if (16 <= b && b <= 95) {
					spawn(unit, 1, 15, 0);
				}
				return;
			case 6:
				// From case 6 on, the threshold drops from 5 to 3, so the unit must be closer to
				// its template's posX before the first table is picked; a gap of exactly 3 now
				// selects the second table.
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (0 <= b && b <= 2) {
						spawn(unit, 0, 15, Util.randomInt(0, 2) + 1);
					} else if (3 <= b && b <= 12) {
						spawn(unit, 1, 26, 0);
					} else if (13 <= b && b <= 18) {
						spawn(unit, 1, 58, 0);
					} else if (19 <= b && b <= 20) {
						spawn(unit, 0, 28, Util.randomInt(0, 2) + 1);
					} else if (21 <= b && b <= 80) {
						spawn(unit, 1, 16, 0);
					}
					return;
				}

				if (0 <= b && b <= 2) {
					spawn(unit, 0, 16, 1);
				} else if (3 <= b && b <= 12) {
					spawn(unit, 1, 26, 0);
				} else if (13 <= b && b <= 18) {
					spawn(unit, 1, 58, 0);
				} else if (19 <= b && b <= 20) {
					// Adds 3 to the roll, giving the largest starting count in case 6.
					spawn(unit, 0, 28, Util.randomInt(0, 2) + 3);
				} else if (21 <= b && b <= 90) {
					spawn(unit, 1, 16, 0);
				}
				return;
			// Case 7 passes second argument 0 only for the 29 entry, with a fixed last argument of
			// 1 near posX and 2 away from it.
			case 7:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (0 <= b && b <= 12) {
						spawn(unit, 1, 29, 0);
					} else if (13 <= b && b <= 14) {
						spawn(unit, 1, 36, 0);
					} else if (15 <= b && b <= 16) {
						spawn(unit, 0, 29, 1);
					} else if (17 <= b && b <= 80) {
						spawn(unit, 1, 17, 0);
					}
					return;
				}

				if (0 <= b && b <= 12) {
					spawn(unit, 1, 29, 0);
				} else if (13 <= b && b <= 15) {
					spawn(unit, 1, 36, 0);
				} else if (16 <= b && b <= 18) {
					spawn(unit, 0, 29, 2);
				} else if (19 <= b && b <= 90) {
					spawn(unit, 1, 17, 0);
				}
				return;
			// Case 8 uses a fixed last argument of 1 for its second-argument-0 entries in both
			// tables.
			case 8:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (0 <= b && b <= 2) {
						spawn(unit, 1, 9, 0);
					} else if (3 <= b && b <= 8) {
						spawn(unit, 1, 26, 0);
					} else if (9 <= b && b <= 14) {
						spawn(unit, 1, 27, 0);
					} else if (15 <= b && b <= 17) {
						spawn(unit, 0, 21, 1);
					} else if (18 <= b && b <= 80) {
						spawn(unit, 1, 18, 0);
					}
					return;
				}

				if (0 <= b && b <= 2) {
					spawn(unit, 1, 9, 0);
				} else if (3 <= b && b <= 10) {
					spawn(unit, 1, 26, 0);
				} else if (11 <= b && b <= 17) {
					spawn(unit, 1, 27, 0);
				} else if (18 <= b && b <= 20) {
					spawn(unit, 0, 22, 1);
				} else if (21 <= b && b <= 90) {
					spawn(unit, 1, 18, 0);
				}
				return;
			// Case 9 has entries with second argument 0 at both ends of its low ranges, each
			// drawing a random last argument.
			case 9:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (0 <= b && b <= 1) {
						spawn(unit, 0, 22, Util.randomInt(0, 2) + 1);
					} else if (2 <= b && b <= 12) {
						spawn(unit, 1, 29, 0);
					} else if (13 <= b && b <= 15) {
						spawn(unit, 1, 27, 0);
					} else if (16 <= b && b <= 18) {
						spawn(unit, 1, 28, 0);
					} else if (19 <= b && b <= 20) {
						spawn(unit, 0, 29, Util.randomInt(0, 2) + 1);
					} else if (21 <= b && b <= 80) {
						spawn(unit, 1, 19, 0);
					}
					return;
				}

				if (0 <= b && b <= 1) {
					spawn(unit, 0, 23, Util.randomInt(0, 2) + 1);
				} else if (2 <= b && b <= 12) {
					spawn(unit, 1, 29, 0);
				} else if (13 <= b && b <= 15) {
					spawn(unit, 1, 27, 0);
				} else if (16 <= b && b <= 18) {
					spawn(unit, 1, 28, 0);
				} else if (19 <= b && b <= 21) {
					spawn(unit, 0, 29, Util.randomInt(0, 2) + 3);
				} else if (22 <= b && b <= 90) {
					spawn(unit, 1, 19, 0);
				}
				return;
			// Case 10 uses single-value entries for 37 and 22 or 23, so each of them fires for one
			// value of b only.
			case 10:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (0 <= b && b <= 1) {
						spawn(unit, 0, 4, Util.randomInt(0, 2) + 1);
					} else if (2 <= b && b <= 12) {
						spawn(unit, 1, 29, 0);
					} else if (13 <= b && b <= 16) {
						spawn(unit, 1, 30, 0);
					} else if (b == 17) {
						spawn(unit, 1, 37, 0);
					} else if (b == 18) {
						spawn(unit, 0, 22, Util.randomInt(0, 2) + 1);
					} else if (19 <= b && b <= 80) {
						spawn(unit, 1, 20, 0);
					}
					return;
				}

				if (0 <= b && b <= 1) {
					spawn(unit, 0, 5, 1);
				} else if (2 <= b && b <= 12) {
					spawn(unit, 1, 29, 0);
				} else if (13 <= b && b <= 17) {
					spawn(unit, 1, 30, 0);
				} else if (b == 18) {
					spawn(unit, 1, 37, 0);
				} else if (b == 19) {
					spawn(unit, 0, 23, 1);
				} else if (20 <= b && b <= 90) {
					spawn(unit, 1, 20, 0);
				}
				return;
			// In case 11 the b == 0 entry rolls with Util.randomInt(0, 3), a larger upper bound
			// than the (0, 2) used in other cases.
			case 11:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (b == 0) {
						spawn(unit, 0, 8, Util.randomInt(0, 3) + 1);
					} else if (1 <= b && b <= 6) {
						spawn(unit, 1, 30, 0);
					} else if (7 <= b && b <= 12) {
						spawn(unit, 1, 31, 0);
					} else if (b == 13) {
						spawn(unit, 1, 35, 0);
					} else if (b == 14) {
						spawn(unit, 0, 39, 1);
					} else if (15 <= b && b <= 80) {
						spawn(unit, 1, 21, 0);
					} else if (51 <= b) {
						return;
					}
					return;
				}

				if (b == 0) {
					spawn(unit, 0, 10, Util.randomInt(0, 3) + 1);
				} else if (1 <= b && b <= 6) {
					spawn(unit, 1, 30, 0);
				} else if (7 <= b && b <= 15) {
					spawn(unit, 1, 31, 0);
				} else if (b == 16) {
					spawn(unit, 1, 35, 0);
				} else if (b == 17) {
					spawn(unit, 0, 30, 1);
				} else if (18 <= b && b <= 90) {
					spawn(unit, 1, 21, 0);
				} else if (61 <= b) {
					return;
				}
				return;
			// Case 12 has several single-value entries that take up b from 13 to 15 near posX and
			// 17 to 18 away from it, before the large 22 band.
			case 12:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (b == 0) {
						spawn(unit, 0, 17, Util.randomInt(0, 2) + 1);
					} else if (1 <= b && b <= 2) {
						spawn(unit, 1, 32, 0);
					} else if (3 <= b && b <= 9) {
						spawn(unit, 1, 29, 0);
					} else if (10 <= b && b <= 12) {
						spawn(unit, 1, 30, 0);
					} else if (b == 13) {
						spawn(unit, 1, 59, 0);
					} else if (b == 14) {
						spawn(unit, 0, 29, Util.randomInt(0, 2) + 3);
					} else if (b == 15) {
						spawn(unit, 1, 37, 0);
					} else if (16 <= b && b <= 80) {
						spawn(unit, 1, 22, 0);
					} else if (51 <= b) {
						return;
					}
					return;
				}

				if (b == 0) {
					spawn(unit, 0, 18, Util.randomInt(0, 2) + 1);
				} else if (1 <= b && b <= 3) {
					spawn(unit, 1, 32, 0);
				} else if (4 <= b && b <= 10) {
					spawn(unit, 1, 29, 0);
				} else if (11 <= b && b <= 14) {
					spawn(unit, 1, 30, 0);
				} else if (15 <= b && b <= 16) {
					spawn(unit, 1, 59, 0);
				} else if (b == 17) {
					spawn(unit, 0, 31, Util.randomInt(0, 2) + 1);
				} else if (b == 18) {
					spawn(unit, 1, 37, 0);
				} else if (19 <= b && b <= 90) {
					spawn(unit, 1, 22, 0);
				}
				return;
			// Case 13 keeps the same layout as case 12, with its large band spawning 23.
			case 13:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (0 <= b && b <= 4) {
						spawn(unit, 1, 32, 0);
					} else if (5 <= b && b <= 9) {
						spawn(unit, 1, 29, 0);
					} else if (10 <= b && b <= 12) {
						spawn(unit, 1, 33, 0);
					} else if (b == 13) {
						spawn(unit, 1, 36, 0);
					} else if (b == 14) {
						spawn(unit, 0, 29, Util.randomInt(0, 2) + 3);
					} else if (b == 15) {
						spawn(unit, 1, 38, 0);
					} else if (16 <= b && b <= 80) {
						spawn(unit, 1, 23, 0);
					}
					return;
				}

				if (0 <= b && b <= 5) {
					spawn(unit, 1, 32, 0);
				} else if (6 <= b && b <= 10) {
					spawn(unit, 1, 29, 0);
				} else if (11 <= b && b <= 14) {
					spawn(unit, 1, 33, 0);
				} else if (15 <= b && b <= 16) {
					spawn(unit, 1, 36, 0);
				} else if (b == 17) {
					spawn(unit, 0, 32, Util.randomInt(0, 2) + 1);
				} else if (b == 18) {
					spawn(unit, 1, 38, 0);
				} else if (19 <= b && b <= 90) {
					spawn(unit, 1, 23, 0);
				}
				return;
			// Case 14 is the last listed unitType and only passes second argument 1, across nine
			// ranges in each table; a unitType above 14 matches no case and the method returns
			// without spawning.
			case 14:
				if (enemies[unit].timeToLive - kindTemplates[enemies[unit].unitType].posX < 3) {
					if (b == 0) {
						spawn(unit, 1, 39, 0);
					} else if (1 <= b && b <= 6) {
						spawn(unit, 1, 34, 0);
					} else if (7 <= b && b <= 9) {
						spawn(unit, 1, 32, 0);
					} else if (10 <= b && b <= 12) {
						spawn(unit, 1, 33, 0);
					} else if (b == 13) {
						spawn(unit, 1, 35, 0);
					} else if (b == 14) {
						spawn(unit, 1, 36, 0);
					} else if (15 <= b && b <= 19) {
						spawn(unit, 1, 31, 0);
					} else if (20 <= b && b <= 22) {
						spawn(unit, 1, 30, 0);
					} else if (23 <= b && b <= 80) {
						spawn(unit, 1, 24, 0);
					}
					return;
				}

				if (b == 0) {
					spawn(unit, 1, 39, 0);
				} else if (1 <= b && b <= 8) {
					spawn(unit, 1, 34, 0);
				} else if (9 <= b && b <= 11) {
					spawn(unit, 1, 32, 0);
				} else if (12 <= b && b <= 15) {
					spawn(unit, 1, 33, 0);
				} else if (b == 16) {
					spawn(unit, 1, 35, 0);
				} else if (b == 17) {
					spawn(unit, 1, 36, 0);
				} else if (18 <= b && b <= 22) {
					spawn(unit, 1, 31, 0);
				} else if (23 <= b && b <= 25) {
					spawn(unit, 1, 30, 0);
				} else if (26 <= b && b <= 90) {
					spawn(unit, 1, 24, 0);
				}
				return;
			}

		}
	}

}
