package gg.normetro.rennovel;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.runelite.api.Prayer;
import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;

@ConfigGroup("rennovel")
public interface TOAConfig extends Config
{
	@Getter
	@RequiredArgsConstructor
	enum OffensivePrayer
	{
		PIETY(Prayer.PIETY),
		CHIVALRY(Prayer.CHIVALRY),
		ULTIMATE_STRENGTH(Prayer.ULTIMATE_STRENGTH),
		RIGOUR(Prayer.RIGOUR),
		EAGLE_EYE(Prayer.EAGLE_EYE),
		AUGURY(Prayer.AUGURY);

		private final Prayer prayer;
	}

	default OffensivePrayer meleePrayer()
	{
		return OffensivePrayer.PIETY;
	}

	default OffensivePrayer rangePrayer()
	{
		return OffensivePrayer.RIGOUR;
	}

	default OffensivePrayer magePrayer()
	{
		return OffensivePrayer.AUGURY;
	}

	default ConfigStorageBox<BankLoadout> loadout()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> babaAttackStyle()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> babaSpecialStyle()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> babaBaboonAttackStyle()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> babaBoulderAttackStyle()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> meleeGearAkkha()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> mageGearAkkha()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> shadowAttackStyle()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> gearSwapZebak()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> specGearZebak()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> kephriGearSwap()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> kephriMelee()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> kephriRanger()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> obeliskGear()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> mageP2Warden()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> rangedP2Warden()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> skullsGear()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> finalWardenGear()
	{
		return new ConfigStorageBox<>();
	}

	default ConfigStorageBox<EquipmentSetup> finalWardenSpec()
	{
		return new ConfigStorageBox<>();
	}

	default boolean redX()
	{
		return false;
	}

	default boolean keepBack()
	{
		return false;
	}

	default boolean dehydration()
	{
		return false;
	}

	default boolean disableHopping()
	{
		return false;
	}

	default String worldsHopping()
	{
		return "";
	}

	default boolean disablePaint()
	{
		return false;
	}
}
