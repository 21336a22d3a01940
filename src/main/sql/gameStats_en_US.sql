-- The bundled game database. The build pipes this file into sqlite3 to make
-- target/assets/gameStats_en_US.sqlite, which DBHelper copies on the first start.
-- DBHelper reads several tables by column position: keep the column order.
-- user_version is DBHelper.DATABASE_VERSION, so the copied file opens without a second onCreate.
PRAGMA user_version = 44;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Columns 0 to 37 in the order DBHelper.createChamp reads them. iconPath is a file name whose
-- last four characters are cut off and which is lowercased to give the drawable name
-- ("DrMundo.png" -> drmundo). mobafireId goes into the Mobafire guide list address.
CREATE TABLE champions (
  mobafireId TEXT, id INTEGER PRIMARY KEY, name TEXT, displayName TEXT, title TEXT,
  iconPath TEXT, portraitPath TEXT, splashPath TEXT, danceVideoPath TEXT, tags TEXT,
  description TEXT, quote TEXT, quoteAuthor TEXT,
  range REAL, moveSpeed REAL, armorBase REAL, armorLevel REAL, manaBase REAL, manaLevel REAL,
  critChanceBase REAL, critChanceLevel REAL, manaRegenBase REAL, manaRegenLevel REAL,
  healthRegenBase REAL, healthRegenLevel REAL, magicResistBase REAL, magicResistLevel REAL,
  healthBase REAL, healthLevel REAL, attackBase REAL, attackLevel REAL,
  ratingDefense INTEGER, ratingMagic INTEGER, ratingDifficulty INTEGER, ratingAttack INTEGER,
  tips TEXT, opponentTips TEXT, selectSoundPath TEXT);

INSERT INTO champions VALUES
('99', 103, 'Ahri', 'Ahri', 'the Nine-Tailed Fox', 'Ahri.png', 'Ahri_Portrait.png', 'Ahri_Splash.jpg', 'Ahri_Dance.mp4', 'Mage,Assassin',
 'A fox spirit who roams the world in human form.', 'Every heart has a door.', 'Ahri',
 550, 330, 11, 3.5, 250, 50, 0, 0, 7, 0.6, 5.5, 0.6, 30, 0, 380, 80, 50, 3, 4, 8, 5, 3,
 'Use Charm to set up Orb of Deception.', 'Stay behind minions to block Charm.', 'Ahri_Select.ogg'),
('1', 1, 'Annie', 'Annie', 'the Dark Child', 'Annie.png', 'Annie_Portrait.png', 'Annie_Splash.jpg', 'Annie_Dance.mp4', 'Mage',
 'A child with a great gift for fire.', 'Have you seen my bear Tibbers?', 'Annie',
 625, 335, 12.5, 4, 250, 50, 0, 0, 6.9, 0.6, 5, 0.55, 30, 0, 384, 76, 49, 2.625, 3, 10, 6, 2,
 'Store a stun before a fight.', 'Watch for the stun charge around Annie.', 'Annie_Select.ogg'),
('2', 22, 'Ashe', 'Ashe', 'the Frost Archer', 'Ashe.png', 'Ashe_Portrait.png', 'Ashe_Splash.jpg', 'Ashe_Dance.mp4', 'Marksman,Support',
 'An archer of the frozen north.', 'Fight for the future!', 'Ashe',
 600, 325, 11.5, 3.4, 173, 35, 0, 0, 6.3, 0.4, 4.5, 0.55, 30, 0, 395, 79, 46.3, 2.85, 3, 2, 4, 7,
 'Keep Frost Shot on to slow foes.', 'Ashe has no escape: close in on her.', 'Ashe_Select.ogg'),
('17', 36, 'DrMundo', 'Dr. Mundo', 'the Madman of Zaun', 'DrMundo.png', 'DrMundo_Portrait.png', 'DrMundo_Splash.jpg', 'DrMundo_Dance.mp4', 'Fighter,Tank',
 'A madman who goes where he pleases.', 'Mundo goes where he pleases!', 'Dr. Mundo',
 125, 345, 17, 3.5, 0, 0, 0, 0, 0, 0, 7.05, 0.5, 30, 1.25, 433, 89, 56.23, 3, 7, 6, 5, 5,
 'Sadism makes him hard to kill: wait it out.', 'Ignite cuts his healing.', 'DrMundo_Select.ogg'),
('58', 96, 'KogMaw', 'Kog''Maw', 'the Mouth of the Abyss', 'KogMaw.png', 'KogMaw_Portrait.png', 'KogMaw_Splash.jpg', 'KogMaw_Dance.mp4', 'Marksman,Mage',
 'A creature from the Void.', 'Is it delicious?', 'Kog''Maw',
 500, 340, 13, 3.53, 295, 40, 0, 0, 7.5, 0.7, 5, 0.55, 30, 0, 440, 84, 46, 3.11, 2, 5, 6, 8,
 'Bio-Arcane Barrage outranges most carries.', 'Dive him: he is slow and frail.', 'KogMaw_Select.ogg'),
('66', 64, 'LeeSin', 'Lee Sin', 'the Blind Monk', 'LeeSin.png', 'LeeSin_Portrait.png', 'LeeSin_Splash.jpg', 'LeeSin_Dance.mp4', 'Fighter,Assassin',
 'A monk who fights blind.', 'Your will to fight is admirable.', 'Lee Sin',
 125, 350, 16, 3.7, 200, 0, 0, 0, 50, 0, 7.45, 0.7, 30, 1.25, 428, 85, 55.8, 3.2, 5, 3, 6, 8,
 'Use Flurry between spells.', 'He is weak once his energy is spent.', 'LeeSin_Select.ogg');

-- rank 1 is the passive, 2 to 5 are Q, W, E and R (DBHelper.getChampionSkills puts rank r in
-- slot r - 1). iconPath minus its extension, lowercased, is the drawable name.
CREATE TABLE championAbilities (
  championId INTEGER, rank INTEGER, name TEXT, cost TEXT, cooldown TEXT, iconPath TEXT,
  range REAL, effect TEXT, description TEXT);

INSERT INTO championAbilities VALUES
(103, 1, 'Essence Theft', NULL, NULL, 'Ahri_P.png', 0, 'Spell hits heal Ahri.', 'After 9 spell hits, Ahri heals for part of her next spell damage.'),
(103, 2, 'Orb of Deception', '65/70/75/80/85 Mana', '7', 'Ahri_Q.png', 880, '40/65/90/115/140 magic damage out, true damage back.', 'Sends out and pulls back an orb that deals magic damage going out and true damage coming back.'),
(103, 3, 'Fox-Fire', '50 Mana', '9/8/7/6/5', 'Ahri_W.png', 800, 'Three fox-fires for 40/65/90/115/140 magic damage.', 'Releases three fox-fires that lock onto and attack nearby enemies.'),
(103, 4, 'Charm', '85 Mana', '12', 'Ahri_E.png', 975, 'Charms for 1/1.25/1.5/1.75/2 seconds.', 'Blows a kiss that damages and charms the first enemy hit, making it walk harmlessly to her.'),
(103, 5, 'Spirit Rush', '100 Mana', '110/95/80', 'Ahri_R.png', 450, 'Three dashes, 85/125/165 magic damage each.', 'Dashes forward and fires essence bolts at up to three nearby enemies; can be cast three times.'),
(1, 1, 'Pyromania', NULL, NULL, 'Annie_P.png', 0, 'Every fifth spell stuns.', 'After casting 4 spells, the next offensive spell stuns the target.'),
(1, 2, 'Disintegrate', '60/65/70/75/80 Mana', '4', 'Annie_Q.png', 625, '85/125/165/205/245 magic damage.', 'Hurls a fireball; the mana is refunded if it kills the target.'),
(1, 3, 'Incinerate', '70/80/90/100/110 Mana', '8', 'Annie_W.png', 625, '80/130/180/230/280 magic damage in a cone.', 'Casts a cone of fire that damages every enemy in the area.'),
(1, 4, 'Molten Shield', '20 Mana', '10', 'Annie_E.png', 0, '+20/30/40/50/60 armor and magic resist.', 'Raises Annie''s defenses and damages enemies that attack her.'),
(1, 5, 'Summon: Tibbers', '125/175/225 Mana', '120', 'Annie_R.png', 600, '200/325/450 magic damage, then Tibbers fights.', 'Summons her bear Tibbers, who burns nearby enemies.'),
(22, 1, 'Focus', NULL, NULL, 'Ashe_P.png', 0, 'Critical chance builds while out of combat.', 'Ashe gains critical strike chance every few seconds while not attacking.'),
(22, 2, 'Frost Shot', '8 Mana per shot', '0', 'Ashe_Q.png', 600, 'Attacks slow by 15/20/25/30/35%.', 'While active, each basic attack slows the target.'),
(22, 3, 'Volley', '60 Mana', '16/13/10/7/4', 'Ashe_W.png', 1200, '40/50/60/70/80 physical damage in a cone.', 'Fires 7 arrows in a cone, each applying Frost Shot.'),
(22, 4, 'Hawkshot', '0 Mana', '60', 'Ashe_E.png', 2500, 'Reveals an area; extra gold per kill.', 'Sends a hawk spirit to scout an area of the map.'),
(22, 5, 'Enchanted Crystal Arrow', '150 Mana', '100/90/80', 'Ashe_R.png', 20000, '250/425/600 magic damage and a stun.', 'Fires a huge arrow across the map that stuns the first champion hit.'),
(36, 1, 'Adrenaline Rush', NULL, NULL, 'DrMundo_P.png', 0, 'Regenerates 0.3% of max health each second.', 'Dr. Mundo regenerates a share of his maximum health every second.'),
(36, 2, 'Infected Cleaver', '50/60/70/80/90 Health', '4', 'DrMundo_Q.png', 1000, '15/17.5/20/22.5/25% of current health as magic damage.', 'Hurls a cleaver that damages and slows the first enemy hit.'),
(36, 3, 'Burning Agony', '10 Health per second', '4', 'DrMundo_W.png', 325, '35/50/65/80/95 magic damage per second.', 'Damages nearby enemies each second and reduces disables on Mundo.'),
(36, 4, 'Masochism', '40/50/60/70/80 Health', '7', 'DrMundo_E.png', 0, '+40/55/70/85/100 attack damage.', 'Gains attack damage, more for each percent of missing health.'),
(36, 5, 'Sadism', '20% of current Health', '75', 'DrMundo_R.png', 0, 'Heals 40/50/60% of max health over 12 seconds.', 'Regenerates a large share of his health and gains movement speed.'),
(96, 1, 'Icathian Surprise', NULL, NULL, 'KogMaw_P.png', 0, 'Explodes on death for true damage.', 'On death Kog''Maw explodes after 4 seconds, dealing true damage around him.'),
(96, 2, 'Caustic Spittle', '60 Mana', '8', 'KogMaw_Q.png', 625, '60/110/160/210/260 magic damage.', 'Spits corrosive fluid that lowers the target''s armor and magic resist.'),
(96, 3, 'Bio-Arcane Barrage', '50 Mana', '17', 'KogMaw_W.png', 0, '+130/150/170/190/210 attack range.', 'For 8 seconds attacks reach further and deal extra magic damage.'),
(96, 4, 'Void Ooze', '80/90/100/110/120 Mana', '12', 'KogMaw_E.png', 1400, '60/110/160/210/260 magic damage and a slow.', 'Launches ooze that leaves a slowing trail.'),
(96, 5, 'Living Artillery', '40 Mana, +40 per recent cast', '2/1.5/1', 'KogMaw_R.png', 1400, '80/120/160 magic damage in an area.', 'Fires artillery at long range; each use soon after costs more.'),
(64, 1, 'Flurry', NULL, NULL, 'LeeSin_P.png', 0, 'Attack speed and energy after each spell.', 'After a spell, his next 2 attacks are faster and return energy.'),
(64, 2, 'Sonic Wave', '50 Energy', '11/10/9/8/7', 'LeeSin_Q.png', 1100, '50/80/110/140/170 physical damage.', 'Fires a wave that reveals the first enemy hit; Resonating Strike dashes to it.'),
(64, 3, 'Safeguard', '50 Energy', '9', 'LeeSin_W.png', 700, 'Shields for 40/80/120/160/200.', 'Dashes to an ally and shields both; Iron Will grants life steal and spell vamp.'),
(64, 4, 'Tempest', '50 Energy', '10', 'LeeSin_E.png', 350, '60/95/130/165/200 magic damage.', 'Strikes the ground and reveals enemies hit; Cripple slows them.'),
(64, 5, 'Dragon''s Rage', '0', '90/75/60', 'LeeSin_R.png', 375, '200/400/600 physical damage and a knockback.', 'Kicks an enemy champion away, damaging enemies it collides with.');

-- Columns 0 to 4 are read by position: id, name, description, iconPath, price. price is the
-- recipe's own cost; ItemDialog adds the components' totals. description is never empty
-- (ItemDialog treats an empty one as "not fully loaded"). iconPath with its extension cut off,
-- lowercased, "-" as "_" and "item_" in front is the drawable name. The enchanted variants of
-- Sorcerer's Shoes are its icon path with _A (Homeguard), _B (Captain), _C (Furor),
-- _D (Distortion) and _E (Alacrity), as MobafireParser.determineBoots builds them.
CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT, description TEXT, iconPath TEXT, price TEXT);

INSERT INTO items VALUES
(1001, 'Boots of Speed', '<passive>UNIQUE Passive:</passive> Enhanced Movement 1: +25 Movement Speed', 'Boots-of-Speed.png', '325'),
(1011, 'Giant''s Belt', '<stats>+380 Health</stats>', 'Giants-Belt.png', '525'),
(1026, 'Blasting Wand', '<stats>+40 Ability Power</stats>', 'Blasting-Wand.png', '860'),
(1028, 'Ruby Crystal', '<stats>+180 Health</stats>', 'Ruby-Crystal.png', '475'),
(1029, 'Cloth Armor', '<stats>+15 Armor</stats>', 'Cloth-Armor.png', '300'),
(1036, 'Long Sword', '<stats>+10 Attack Damage</stats>', 'Long-Sword.png', '400'),
(1037, 'Pickaxe', '<stats>+25 Attack Damage</stats>', 'Pickaxe.png', '875'),
(1038, 'B. F. Sword', '<stats>+45 Attack Damage</stats>', 'BF-Sword.png', '1550'),
(1042, 'Dagger', '<stats>+12% Attack Speed</stats>', 'Dagger.png', '400'),
(1052, 'Amplifying Tome', '<stats>+20 Ability Power</stats>', 'Amplifying-Tome.png', '435'),
(1055, 'Doran''s Blade', '<stats>+10 Attack Damage<br>+80 Health</stats><br><passive>Passive:</passive> Basic attacks restore 5 Health.', 'Dorans-Blade.png', '475'),
(1058, 'Needlessly Large Rod', '<stats>+80 Ability Power</stats>', 'Needlessly-Large-Rod.png', '1600'),
(3006, 'Berserker''s Greaves', '<stats>+20% Attack Speed</stats><br><unique>UNIQUE Passive:</unique> Enhanced Movement 2: +45 Movement Speed', 'Berserkers-Greaves.png', '175'),
(3020, 'Sorcerer''s Shoes', '<stats>+15 Magic Penetration</stats><br><unique>UNIQUE Passive:</unique> Enhanced Movement 2: +45 Movement Speed', 'Sorcerers-Shoes.png', '775'),
(3031, 'Infinity Edge', '<stats>+70 Attack Damage<br>+25% Critical Strike Chance</stats><br><unique>UNIQUE Passive:</unique> Critical strikes deal 250% damage.', 'Infinity-Edge.png', '645'),
(3067, 'Kindlegem', '<stats>+200 Health</stats><br><unique>UNIQUE Passive:</unique> +10% Cooldown Reduction', 'Kindlegem.png', '375'),
(3082, 'Warden''s Mail', '<stats>+50 Armor</stats><br><unique>UNIQUE Passive:</unique> Cold Steel: slows attackers.', 'Wardens-Mail.png', '500'),
(3089, 'Rabadon''s Deathcap', '<stats>+120 Ability Power</stats><br><unique>UNIQUE Passive:</unique> Increases Ability Power by 30%.', 'Rabadons-Deathcap.png', '840'),
(3143, 'Randuin''s Omen', '<stats>+500 Health<br>+70 Armor</stats><br><active>UNIQUE Active:</active> Slows nearby enemies.', 'Randuins-Omen.png', '1000'),
(3255, 'Enchantment: Homeguard', '<unique>UNIQUE Passive:</unique> Homeguard: visiting the shop restores Health and Mana quickly.', 'Sorcerers-Shoes_A.png', '475'),
(3256, 'Enchantment: Captain', '<unique>UNIQUE Passive:</unique> Captain: nearby allies move faster toward you.', 'Sorcerers-Shoes_B.png', '600'),
(3257, 'Enchantment: Furor', '<unique>UNIQUE Passive:</unique> Furor: damaging a unit grants a burst of speed.', 'Sorcerers-Shoes_C.png', '475'),
(3258, 'Enchantment: Distortion', '<unique>UNIQUE Passive:</unique> Distortion: Teleport, Flash and Ghost cool down faster.', 'Sorcerers-Shoes_D.png', '475'),
(3259, 'Enchantment: Alacrity', '<stats>+15 Movement Speed</stats>', 'Sorcerers-Shoes_E.png', '475');

-- One row per component: column 1 (recipeItemId) is the component, column 2 (buildsToItemId)
-- the item it builds into. Warden's Mail takes Cloth Armor twice.
CREATE TABLE itemRecipes (id INTEGER PRIMARY KEY, recipeItemId INTEGER, buildsToItemId INTEGER);

INSERT INTO itemRecipes (recipeItemId, buildsToItemId) VALUES
(1028, 1011), (1028, 3067), (1001, 3006), (1042, 3006), (1001, 3020),
(1038, 3031), (1037, 3031), (1029, 3082), (1029, 3082), (1058, 3089), (1026, 3089),
(1011, 3143), (3082, 3143),
(3020, 3255), (3020, 3256), (3020, 3257), (3020, 3258), (3020, 3259);

-- Columns 0 to 5 are read by position: id, name, description, rank (the mastery's maximum
-- points), required (points spent in its tree before it opens) and requiredMastery (the id of
-- a mastery it needs, 0 for none). The ids walk the three trees in order, each by tier and then
-- column, as the LolPro mastery string does (getMasteryById(count + 1)): 1-20 are the offense
-- tree, 21-39 the defense tree and 40-57 the utility tree (res/values/arrays_data.xml
-- masteries_nums holds these per-tree counts, 20, 19, 18). solomidId is the Solomid number of
-- the same mastery (4 tree tier column, as SolomidParser's map names them); nothing reads it.
CREATE TABLE masteries (id INTEGER PRIMARY KEY, name TEXT, description TEXT, rank INTEGER,
  required INTEGER, requiredMastery INTEGER, solomidId INTEGER);

INSERT INTO masteries VALUES
(1, 'Double-Edged Sword', 'Melee: deal 2% more damage and take 1% more.', 1, 0, 0, 4111),
(2, 'Fury', '+1.25% Attack Speed per point.', 4, 0, 0, 4112),
(3, 'Sorcery', '+1.25% Cooldown Reduction per point.', 4, 0, 0, 4113),
(4, 'Butcher', 'Basic attacks deal 2 more damage to minions and monsters.', 1, 0, 0, 4114),
(5, 'Expose Weakness', 'Spell damage raises the damage allies deal to the target by 1%.', 1, 4, 0, 4121),
(6, 'Brute Force', '+1/2/3 Attack Damage.', 3, 4, 0, 4122),
(7, 'Mental Force', '+2/4/6 Ability Power.', 3, 4, 0, 4123),
(8, 'Feast', 'Killing a unit restores 2 Health and 1 Mana.', 1, 4, 0, 4124),
(9, 'Spell Weaving', 'Basic attacks raise spell damage by 1%.', 1, 8, 0, 4131),
(10, 'Martial Mastery', '+4 Attack Damage.', 1, 8, 6, 4132),
(11, 'Arcane Mastery', '+6 Ability Power.', 1, 8, 7, 4133),
(12, 'Executioner', 'More damage to targets below 20/35/50% Health.', 3, 8, 0, 4134),
(13, 'Blade Weaving', 'Spells raise basic attack damage by 1%.', 1, 12, 9, 4141),
(14, 'Warlord', '+2/3.5/5% bonus Attack Damage.', 3, 12, 0, 4142),
(15, 'Archmage', '+2/3.5/5% Ability Power.', 3, 12, 0, 4143),
(16, 'Dangerous Game', 'Champion kills and assists restore 5% Health and Mana.', 1, 12, 0, 4144),
(17, 'Frenzy', 'Critical hits grant 10% Attack Speed.', 1, 16, 0, 4151),
(18, 'Devastating Strikes', '+2/4/6% Armor and Magic Penetration.', 3, 16, 0, 4152),
(19, 'Arcane Blade', 'Basic attacks deal bonus magic damage equal to 5% of Ability Power.', 1, 16, 0, 4154),
(20, 'Havoc', '+3% increased damage.', 1, 20, 0, 4162),
(21, 'Block', 'Reduces champion attack damage taken by 1/2.', 2, 0, 0, 4211),
(22, 'Recovery', '+1/2 Health per 5 seconds.', 2, 0, 0, 4212),
(23, 'Enchanted Armor', '+2.5/5% bonus Armor and Magic Resist.', 2, 0, 0, 4213),
(24, 'Tough Skin', 'Reduces damage taken from monsters by 1/2.', 2, 0, 0, 4214),
(25, 'Unyielding', 'Melee: reduces all damage taken by 2.', 1, 4, 21, 4221),
(26, 'Veteran Scars', '+36 Health.', 1, 4, 0, 4222),
(27, 'Bladed Armor', 'Takes 1 bonus damage from monsters per hit and returns it.', 1, 4, 24, 4224),
(28, 'Oppression', 'Takes 3% less damage from movement-impaired enemies.', 1, 8, 0, 4231),
(29, 'Juggernaut', '+3% maximum Health.', 3, 8, 0, 4232),
(30, 'Hardiness', '+2/3.5/5 Armor.', 3, 8, 0, 4233),
(31, 'Resistance', '+2/3.5/5 Magic Resist.', 3, 8, 0, 4234),
(32, 'Perseverance', 'Regenerates 0.35% of missing Health every 5 seconds.', 3, 12, 0, 4241),
(33, 'Swiftness', 'Reduces movement slows by 10%.', 1, 12, 0, 4242),
(34, 'Reinforced Armor', 'Reduces bonus damage from critical strikes by 10%.', 1, 12, 30, 4243),
(35, 'Evasive', 'Reduces damage from area spells by 4%.', 1, 12, 31, 4244),
(36, 'Second Wind', 'Below 25% Health, healing and regeneration rise by 10%.', 1, 16, 32, 4251),
(37, 'Tenacious', 'Reduces crowd control durations by 15%.', 1, 16, 0, 4252),
(38, 'Runic Blessing', 'Runes give 50% more Health and defenses.', 1, 16, 0, 4253),
(39, 'Legendary Guardian', '+1 Armor and Magic Resist per nearby enemy champion.', 1, 20, 0, 4262),
(40, 'Phasewalker', 'Recall takes 1 second less.', 1, 0, 0, 4311),
(41, 'Fleet of Foot', '+0.5/1/1.5% Movement Speed.', 3, 0, 0, 4312),
(42, 'Meditation', '+1/2/3 Mana per 5 seconds.', 3, 0, 0, 4313),
(43, 'Scout', '+50% Ward vision radius.', 1, 0, 0, 4314),
(44, 'Summoner''s Insight', 'Summoner spells cool down 4/7/10% faster.', 3, 4, 0, 4322),
(45, 'Strength of Spirit', 'Health regeneration rises with maximum Mana.', 1, 4, 0, 4323),
(46, 'Alchemist', 'Potions and elixirs last 10% longer.', 1, 4, 0, 4324),
(47, 'Greed', '+0.5 Gold per 10 seconds per point.', 4, 8, 0, 4331),
(48, 'Runic Affinity', 'Buffs from monsters last 20% longer.', 1, 8, 0, 4332),
(49, 'Vampirism', '+1/2/3% Life Steal and Spell Vamp.', 3, 8, 0, 4333),
(50, 'Culinary Master', 'Health potions become biscuits.', 1, 8, 46, 4334),
(51, 'Scavenger', 'Gain 1 Gold when a nearby allied champion kills a minion.', 1, 12, 0, 4341),
(52, 'Wealth', '+20/40 starting Gold.', 2, 12, 47, 4342),
(53, 'Expanded Mind', '+2/4/6% maximum Mana.', 3, 12, 0, 4343),
(54, 'Inspiration', 'Gain 5/10 experience every 10 seconds with a higher-level ally near.', 2, 12, 0, 4344),
(55, 'Bandit', 'Melee attacks on enemy champions grant 3 Gold.', 1, 16, 0, 4352),
(56, 'Intelligence', '+2/4/6% Cooldown Reduction.', 3, 16, 53, 4353),
(57, 'Wanderer', '+5% Movement Speed out of combat.', 1, 20, 0, 4362);

-- Columns are read by position: id (0), iconPath (1, the drawable name as it stands), sprite (2,
-- read as percentPerLevelValue), levelValue (3, read as flatPerLevelValue), maxValue (4, read
-- as percentValue), value (5, flatValue), type (6, read into price), name (7, the stored name
-- DBHelper.getRuneByName matches after expanding short forms, then shows without "Greater "),
-- description (8).
CREATE TABLE runes (id INTEGER PRIMARY KEY, iconPath TEXT, sprite REAL, levelValue REAL,
  maxValue REAL, value REAL, type INTEGER, name TEXT, description TEXT);

INSERT INTO runes VALUES
(5245, 'rune_mark', 0, 0, 0.95, 0.95, 1, 'Greater Mark of Attack Damage', '+0.95 Attack Damage'),
(5251, 'rune_mark', 0, 0, 1.66, 1.66, 1, 'Greater Mark of Armor Penetration', '+1.66 Armor Penetration'),
(5273, 'rune_mark', 0, 0, 0.87, 0.87, 1, 'Greater Mark of Magic Penetration', '+0.87 Magic Penetration'),
(5317, 'rune_seal', 0, 0, 1.41, 1.41, 2, 'Greater Seal of Armor', '+1.41 Armor'),
(5325, 'rune_seal', 0, 0, 0.41, 0.41, 2, 'Greater Seal of Mana Regeneration', '+0.41 Mana Regen per 5 seconds'),
(5331, 'rune_seal', 0, 0, 0.56, 0.56, 2, 'Greater Seal of Health Regeneration', '+0.56 Health Regen per 5 seconds'),
(5289, 'rune_glyph', 0, 0, 1.34, 1.34, 3, 'Greater Glyph of Magic Resist', '+1.34 Magic Resist'),
(5295, 'rune_glyph', 0, 0, 0.65, 0.65, 3, 'Greater Glyph of Cooldown Reduction', '-0.65% Cooldowns'),
(5297, 'rune_glyph', 0, 0, 1.19, 1.19, 3, 'Greater Glyph of Ability Power', '+1.19 Ability Power'),
(5357, 'rune_quint', 0, 0, 4.95, 4.95, 4, 'Greater Quintessence of Ability Power', '+4.95 Ability Power'),
(5337, 'rune_quint', 0, 0, 4.5, 4.5, 4, 'Greater Quintessence of Attack Speed', '+4.5% Attack Speed'),
(5365, 'rune_quint', 0, 0, 1.5, 1.5, 4, 'Greater Quintessence of Movement Speed', '+1.5% Movement Speed');

-- Columns read by position: id, name (matched with its first letter in capitals), description,
-- level (the summoner level that opens it) and cooldown in seconds. The drawable is "summoner_"
-- and the lowercased name.
CREATE TABLE summonerSpells (id INTEGER PRIMARY KEY, name TEXT, description TEXT, level INTEGER, cooldown INTEGER);

INSERT INTO summonerSpells VALUES
(1, 'Cleanse', 'Removes all disables and summoner spell debuffs.', 6, 210),
(3, 'Exhaust', 'Slows an enemy champion and reduces its damage.', 8, 210),
(4, 'Flash', 'Teleports a short distance toward the cursor.', 12, 300),
(6, 'Ghost', 'Moves 27% faster for 10 seconds.', 1, 210),
(7, 'Heal', 'Restores Health to you and a nearby ally.', 1, 300),
(11, 'Smite', 'Deals true damage to a monster or minion.', 1, 60),
(12, 'Teleport', 'Teleports to an allied minion or structure after a delay.', 2, 300),
(14, 'Ignite', 'Burns an enemy champion for true damage and cuts its healing.', 10, 210),
(21, 'Barrier', 'Shields you for 2 seconds.', 4, 210);

COMMIT;
